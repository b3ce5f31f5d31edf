/*
 * Getters only: with no setters or constructor, the fields can be filled only by reflection-based
 * parsing, and any containerData field other than code is dropped.
 */
package com.lanvirel.android.smarthome.house.entity;

/**
 * The envelope every H5 page message shares: {seq, container, containerData:{code, ...}}.
 */
public class CommonBean {

    private String seq;
    private String container;
    private ContainerDataBean containerData;

    public String getSeq() {
        return seq;
    }

    public String getContainer() {
        return container;
    }

    public ContainerDataBean getContainerData() {
        return containerData;
    }

    /**
     * Static, unlike AllowPushMsgBean's parts, so it is made without an outer instance.
     */
    public static class ContainerDataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
