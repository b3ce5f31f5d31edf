/*
 * Groups the cameras of one user; eachCamera sets the SDK token for phone before walking ysPus,
 * and an empty phone keeps the token already set.
 */
package com.lanvirel.android.ezopen.entity;

import java.util.List;

/**
 * 一个有 accesstoken 的用户及其摄像头
 */
public class YsUserPu {
    private String phone;
    private List<YsPu> ysPus;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<YsPu> getYsPus() {
        return ysPus;
    }

    public void setYsPus(List<YsPu> ysPus) {
        this.ysPus = ysPus;
    }
}
