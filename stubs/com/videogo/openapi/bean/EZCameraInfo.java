/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): one channel of a device.
 */
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants.EZVideoLevel;

/**
 * This stub keeps fewer fields than the SDK's class, which also carries the camera's name and
 * cover picture.
 */
public class EZCameraInfo {
    private final String deviceSerial;
    private final int cameraNo;
    private EZVideoLevel videoLevel;
    private int isShared;

    public EZCameraInfo(String deviceSerial, int cameraNo, int videoLevel) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        setVideoLevel(videoLevel);
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public EZVideoLevel getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int level) {
        videoLevel = EZVideoLevel.values()[Math.max(0, Math.min(2, level))];
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }
}
