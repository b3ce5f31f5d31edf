/*
 * Holds the three top-level string fields of a page message: the container name, the sequence and
 * the raw containerData JSON text. Each defaults to an empty string, so a getter returns null only
 * after a setter has passed null.
 */
package com.lanvirel.android.smarthome.house.js;

/**
 * 功能：标准协议中container对象
 */

public class Container {

    private String container = "";
    private String sqe = "";
    private String containerData = "";

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getSqe() {
        return sqe;
    }

    public void setSqe(String sqe) {
        this.sqe = sqe;
    }

    public String getContainerData() {
        return containerData;
    }

    public void setContainerData(String containerData) {
        this.containerData = containerData;
    }

}
