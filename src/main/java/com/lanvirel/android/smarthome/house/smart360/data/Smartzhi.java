/*
 * A mutable bean with four fields: a protocol version, an app id and a root id, each preset to a
 * fixed default string, and an untyped content payload that starts null until a caller sets it.
 */
package com.lanvirel.android.smarthome.house.smart360.data;

/**
 * Describe: voice protocol bean
 */

public class Smartzhi {

    private String protocolVersion = "1.0.0.0";
    private String appId = "com.voice.assistant.main";
    private String rootId = "00000000-0000-0000-0000-000000000000";
    /**
     * Typed as Object so any payload can be attached; getContent hands back exactly what was
     * stored, so readers must cast to the type they put in.
     */
    private Object content = null;

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
