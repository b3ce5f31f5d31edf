/*
 * Serializable holder for an IPC's add state, serial number and SerialVeryCode; the fields start
 * as 0 and null, and the accessors only store and return them.
 */
package com.lanvirel.android.smarthome.house.com.miot.orm;

import java.io.Serializable;

public class MmwIpc implements Serializable {
    private int addIpcstate;
    private String serialNo;
    private String SerialVeryCode;

    public int getAddIpcstate() {
        return addIpcstate;
    }

    public void setAddIpcstate(int addIpcstate) {
        this.addIpcstate = addIpcstate;
    }


    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSerialVeryCode() {
        return SerialVeryCode;
    }

    public void setSerialVeryCode(String serialVeryCode) {
        SerialVeryCode = serialVeryCode;
    }
}
