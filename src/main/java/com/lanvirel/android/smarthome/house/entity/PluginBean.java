/*
 * Holds plugin metadata as plain string properties describing an APK package, a jar with a class
 * name, a native H5 bundle with its version, and a cloud URL, each read and written through a
 * getter and setter pair. Every field starts as an empty string rather than null, so a property
 * that was never set reads back as "" until a setter stores another value.
 */
package com.lanvirel.android.smarthome.house.entity;

public class PluginBean {


    private String apkVersion = "";
    private String jar = "";
    private String className = "";
    private String apk = "";
    private String nativeH5Url = "";
    private String cloudUrl = "";
    private String nativeH5Version = "";

    public String getNativeH5Url() {
        return nativeH5Url;
    }

    public void setNativeH5Url(String nativeH5Url) {
        this.nativeH5Url = nativeH5Url;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getNativeH5Version() {
        return nativeH5Version;
    }

    public void setNativeH5Version(String nativeH5Version) {
        this.nativeH5Version = nativeH5Version;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getJar() {
        return jar;
    }

    public void setJar(String jar) {
        this.jar = jar;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

}
