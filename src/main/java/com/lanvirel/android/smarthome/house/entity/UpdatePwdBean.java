/*
 * Carries the new password a page reports after a change; the fields have no defaults, so any
 * missing level reads back as null and must be checked before getNewPwd.
 */
package com.lanvirel.android.smarthome.house.entity;

/**
 * A page's note that the password was changed: {containerData:{data:{newPwd}}}.
 */
public class UpdatePwdBean {

    private ContainerData containerData;

    public ContainerData getContainerData() {
        return containerData;
    }

    public static class ContainerData {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String newPwd;

        public String getNewPwd() {
            return newPwd;
        }
    }
}
