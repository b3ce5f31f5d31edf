/*
 * Carries one push message, built either from id and content or from title, content and an extra
 * map string; the fields a constructor skips stay null.
 */
package com.lanvirel.android.smarthome.house.entity;

import java.io.Serializable;

public class PushBean implements Serializable {

    public static String PUSH_KEY = "pushKey";
    public String id;//pushId
    public String title;
    public String content;
    public String extraMap;

    public PushBean(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public PushBean(String title, String content, String extraMap) {
        this.title = title;
        this.content = content;
        this.extraMap = extraMap;
    }
}
