package com.lanvirel.android.smarthome.house.js;

/**
 * containerData of a page message: its code and its data as JSON text.
 */
public class ContainerData {
    private String code = "";
    private String data = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
