/*
 * Carries one event for the app: a gateway login flag, a unit's state change with its notification
 * sequence, or serial data sent to a unit, each filled by its own constructor. setType tags it
 * with a type name such as the static constants and returns the same object, so building and
 * tagging chain in one expression.
 */
package com.lanvirel.android.smarthome.house.entity;

public class EventBean {

    public static String INITWEBVIEW = "initWebView";
    public String mType;

    //网关发来的消息
    public boolean isLogin;
    public String puId;
    public String puState;
    public String notifySequece;

    //下发的串口数据
    public static String VSP_TTDATA = "ttData";
    public String uartData;
    //防区状态
    public static String VSP_PUSTATE = "puState";


    public EventBean(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public EventBean(String puId, String uartData) {
        this.puId = puId;
        this.uartData = uartData;
    }

    public EventBean(String puId, String puState, String notifySequece) {
        this.puId = puId;
        this.puState = puState;
        this.notifySequece = notifySequece;
    }

    public EventBean setType(String type) {
        this.mType = type;
        return this;
    }
}
