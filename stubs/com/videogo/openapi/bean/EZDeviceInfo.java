/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): what the cloud tells of a device.
 */
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants.EZTalkbackCapability;

import java.util.List;

/**
 * This stub keeps fewer fields than the SDK's class, which also gives the device's serial, type,
 * cover and camera count.
 */
public class EZDeviceInfo {
    private final String deviceName, deviceVersion;
    private final int status, isEncrypt, defence;
    private final boolean supportPTZ, supportZoom, supportDefence, supportMirror;
    private final EZTalkbackCapability talk;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceName, String deviceVersion, int status, int isEncrypt, int defence,
                        boolean supportPTZ, boolean supportZoom, boolean supportDefence,
                        boolean supportMirror, EZTalkbackCapability talk, List<EZCameraInfo> cameraInfoList) {
        this.deviceName = deviceName;
        this.deviceVersion = deviceVersion;
        this.status = status;
        this.isEncrypt = isEncrypt;
        this.defence = defence;
        this.supportPTZ = supportPTZ;
        this.supportZoom = supportZoom;
        this.supportDefence = supportDefence;
        this.supportMirror = supportMirror;
        this.talk = talk;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return status;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    /** 1 armed, 0 disarmed. */
    public int getDefence() {
        return defence;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public boolean isSupportDefence() {
        return supportDefence;
    }

    public boolean isSupportMirrorCenter() {
        return supportMirror;
    }

    public EZTalkbackCapability isSupportTalk() {
        return talk;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
