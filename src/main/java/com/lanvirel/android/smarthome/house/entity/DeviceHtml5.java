/*
 * A write-only holder of a device page's start parameters. The caller sets each field and then
 * serializes the whole object. No field has a default value, so a field that is never set stays
 * null in the bean.
 */
package com.lanvirel.android.smarthome.house.entity;

/**
 * What a device's H5 plugin page is given at start, sent as Gson JSON.
 */
public class DeviceHtml5 {

    private String client;
    private String cuId;
    private String puId;
    private String kindId;
    private String modelId;
    private String time;
    private String token;
    private String location;
    private String language;

    public void setClient(String client) {
        this.client = client;
    }

    public void setCuId(String cuId) {
        this.cuId = cuId;
    }

    public void setPuId(String puId) {
        this.puId = puId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
