/*
 * Plain data holder for a user's app string, the view to show first and an optional configuration
 * object, read and written only through its getters and setters.
 */
package com.lanvirel.android.smarthome.house.data;

import android.support.annotation.Nullable;

public class AppUser {

    private String app = "";
    private String viewFirst = "";

    /**
     * Null until setAppConfig is called, so callers must check the result of getAppConfig before
     * using it.
     */
    @Nullable
    private AppConfig appConfig = null;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    @Nullable
    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public String getViewFirst() {
        return viewFirst;
    }

    public void setViewFirst(String viewFirst) {
        this.viewFirst = viewFirst;
    }
}
