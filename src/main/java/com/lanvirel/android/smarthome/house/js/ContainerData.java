package com.lanvirel.android.smarthome.house.js;

/**
 * 功能：标准协议中containerData对象（code 消息类型，data 数据的json文本）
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
