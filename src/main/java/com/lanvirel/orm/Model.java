package com.lanvirel.orm;

/**
 * A device model of the platform's catalogue and its plugin: plugin is the plugin's JSON (urls of
 * the apk, jar or H5 zip, agent class), pluginMode "apk", "nativeH5" or "cloudH5". time is when the
 * row was last refreshed from the platform.
 */
public class Model {

    private String id;
    private String name;
    private String modelId;
    private String modelName;
    private String mCode;
    private String categoryId;
    private String firstConfigUrl;
    private String plugin = "";
    private String pluginMode = "";
    private String pluginRes;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getFirstConfigUrl() {
        return firstConfigUrl;
    }

    public void setFirstConfigUrl(String firstConfigUrl) {
        this.firstConfigUrl = firstConfigUrl;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getPluginMode() {
        return pluginMode;
    }

    public void setPluginMode(String pluginMode) {
        this.pluginMode = pluginMode;
    }

    public String getPluginRes() {
        return pluginRes;
    }

    public void setPluginRes(String pluginRes) {
        this.pluginRes = pluginRes;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
