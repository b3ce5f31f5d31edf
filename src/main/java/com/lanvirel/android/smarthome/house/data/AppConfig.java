package com.lanvirel.android.smarthome.house.data;

/**
 * The operator's settings for the app (AppUser.appConfig): its name and the address that
 * in-page orders are posted to.
 */
public class AppConfig {

    private String appName = "";
    private String postUrl = "";

    public String getAppName() {
        return appName;
    }

    public String getPostUrl() {
        return postUrl;
    }
}
