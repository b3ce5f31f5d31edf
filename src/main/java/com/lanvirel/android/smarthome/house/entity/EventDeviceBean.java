/*
 * Event with a login flag, tagged by setType, which returns itself for chaining.
 */
package com.lanvirel.android.smarthome.house.entity;

public class EventDeviceBean {

    public static String DEVICEPAGE= "devicePage";
    public String mType;

    public boolean isLogin;

    public EventDeviceBean setType(String type){
        this.mType = type;
        return this;
    }

}
