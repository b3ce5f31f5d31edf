package com.lanvirel.android.ezopen.entity;

/**
 * 萤石用户: 以手机号区分, 作为 accesstoken 请求的 userinfos 元素
 */
public class Userinfo {
    private String phone;

    public Userinfo(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
