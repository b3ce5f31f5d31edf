/*
 * Immutable record of one camera: the owner's phone, the serial number kept in mac, and the
 * platform id; eachCamera passes mac to the SDK as the serial number.
 */
package com.lanvirel.android.ezopen.entity;

/**
 * 萤石摄像头: 所属用户手机号, 序列号(mac) 与平台设备 id
 */
public class YsPu {
    private String phone;
    private String mac;
    private String id;

    public YsPu(String phone, String mac, String id) {
        this.phone = phone;
        this.mac = mac;
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public String getMac() {
        return mac;
    }

    public String getId() {
        return id;
    }
}
