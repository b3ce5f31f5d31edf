package com.lanvirel.android.smarthome.house.entity;

/**
 * The parameters of a push message: type "localTextMessage" (text), "urlMessage" (a page) or "2"
 * (a page when the content is a link), with its time, title and page address.
 */
public class NotiyfationMessage {

    private String type;
    private String time;
    private String title;
    private String url;

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
