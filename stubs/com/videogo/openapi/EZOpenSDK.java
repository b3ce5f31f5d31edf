/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras), domestic entry: the calls the app makes,
 * answered by the simulated cloud and cameras of com.videogo.sim. Each call acts on the account
 * of the access token set last; getInstance is null until initLib, which inits once.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.sim.SimCamera;
import com.videogo.sim.SimCloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class EZOpenSDK {

    private static EZOpenSDK instance;

    final Application application;
    private volatile String accessToken = "";
    private Thread wifiConfig;

    protected EZOpenSDK(Application application) {
        this.application = application;
    }

    public static boolean initLib(Application application, String appKey) {
        if (application == null || appKey == null || appKey.isEmpty()) {
            return false;
        }
        if (instance == null) {
            instance = new EZOpenSDK(application);
        }
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(accessToken);
    }

    SimCamera owned(String serial, int cameraNo) throws BaseException {
        SimCamera camera = SimCloud.owned(accessToken, serial, false);
        if (cameraNo != 1) {
            throw SimCloud.error(SimCloud.PARAM_ERROR, "no camera " + cameraNo);
        }
        return camera;
    }

    /**
     * The capabilities are fixed here for every camera: PTZ, defence and mirror on, zoom off,
     * full-duplex talk and a single channel, numbered 1. The SDK reports each device's own
     * capabilities and channels instead.
     */
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        SimCamera c = SimCloud.owned(accessToken, deviceSerial, true);
        List<EZCameraInfo> cameras = new ArrayList<>();
        cameras.add(new EZCameraInfo(c.serial, 1, c.videoLevel));
        return new EZDeviceInfo(c.name, c.version, c.online ? 1 : 2, c.encrypted ? 1 : 0, c.defence ? 1 : 0,
                true, false, true, true, EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex, cameras);
    }

    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) throws BaseException {
        SimCloud.checkToken(accessToken);
        SimCamera c = SimCloud.camera(deviceSerial);
        BaseException state = null;
        if (c == null) {
            state = SimCloud.error(SimCloud.DEVICE_NOT_EXIST, "device not registered");
        } else if (accessToken.equals(c.owner)) {
            state = c.online ? SimCloud.error(SimCloud.ADDED_BY_YOU, "online, added by you")
                    : SimCloud.error(SimCloud.OFFLINE_ADDED_BY_YOU, "offline, added by you");
        } else if (c.owner != null) {
            state = SimCloud.error(SimCloud.ADDED_BY_OTHER, "added by another user");
        } else if (!c.online) {
            state = SimCloud.error(SimCloud.OFFLINE_NOT_ADDED, "offline, not added");
        }
        return new EZProbeDeviceInfoResult(state);
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        EZProbeDeviceInfoResult probe = probeDeviceInfo(deviceSerial, null);
        if (probe.getBaseException() != null) {
            throw probe.getBaseException();
        }
        SimCamera c = SimCloud.camera(deviceSerial);
        if (!c.verifyCode.equals(verifyCode)) {
            throw SimCloud.error(SimCloud.VERIFY_CODE_ERROR, "wrong verify code");
        }
        c.owner = accessToken;
        return true;
    }

    public boolean deleteDevice(String deviceSerial) throws BaseException {
        SimCloud.owned(accessToken, deviceSerial, true).owner = null;
        return true;
    }

    /** The motions the device recorded (a recording's start) between the times, newest first. */
    public List<EZAlarmInfo> getAlarmList(String deviceSerial, int pageIndex, int pageSize, Calendar beginTime, Calendar endTime) throws BaseException {
        SimCamera c = SimCloud.owned(accessToken, deviceSerial, true);
        List<EZAlarmInfo> alarms = new ArrayList<>();
        for (Calendar[] r : c.records(beginTime, endTime)) {
            if (!r[0].before(beginTime)) {
                alarms.add(0, new EZAlarmInfo(deviceSerial, r[0]));
            }
        }
        int from = Math.min(alarms.size(), pageIndex * pageSize);
        return new ArrayList<>(alarms.subList(from, Math.min(alarms.size(), from + pageSize)));
    }

    /** Takes a picture on the device; the answer is where to fetch it. */
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        SimCamera c = owned(deviceSerial, cameraNo);
        File file = new File(application.getCacheDir(), "ezviz/" + deviceSerial + "_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(SimCamera.jpeg(c.frame(Calendar.getInstance())));
        } catch (IOException e) {
            throw SimCloud.error(SimCloud.DEVICE_OFFLINE, "capture failed: " + e.getMessage());
        }
        return file.toURI().toString();
    }

    /**
     * A single partition, index 0, is reported for every camera.
     */
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        return Collections.singletonList(new EZStorageStatus(0, owned(deviceSerial, 1).storageStatus()));
    }

    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        SimCamera c = owned(deviceSerial, 1);
        if (partitionIndex != 0) {
            throw SimCloud.error(SimCloud.PARAM_ERROR, "no partition " + partitionIndex);
        }
        c.format();
        return true;
    }

    /** START moves the head by speed steps; at a limit it fails and the players showing it hear 124. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) throws BaseException {
        SimCamera c = owned(deviceSerial, cameraNo);
        if (action == EZConstants.EZPTZAction.EZPTZActionSTOP) {
            return true;
        }
        int step = SimCamera.PTZ_STEP * Math.max(1, speed);
        int[][] moves = {{0, step, SimCloud.PTZ_LIMIT_UP}, {0, -step, SimCloud.PTZ_LIMIT_DOWN},
                {-step, 0, SimCloud.PTZ_LIMIT_LEFT}, {step, 0, SimCloud.PTZ_LIMIT_RIGHT}};
        int[] m = moves[command.ordinal()];
        if (!c.move(m[0], m[1])) {
            EZPlayer.ptzFailed(deviceSerial, m[2]);
            throw SimCloud.error(m[2], "PTZ limit reached");
        }
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        SimCamera c = owned(deviceSerial, cameraNo);
        if (videoLevel < 0 || videoLevel > 2) {
            throw SimCloud.error(SimCloud.PARAM_ERROR, "no video level " + videoLevel);
        }
        c.videoLevel = videoLevel;
        return true;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        List<EZDeviceRecordFile> files = new ArrayList<>();
        for (Calendar[] r : owned(deviceSerial, cameraNo).records(startTime, endTime)) {
            files.add(new EZDeviceRecordFile(r[0], r[1]));
        }
        return files;
    }

    public boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus defence) throws BaseException {
        owned(deviceSerial, 1).defence = defence == EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN;
        return true;
    }

    public boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean encrypt) throws BaseException {
        SimCamera c = owned(deviceSerial, 1);
        if (!c.verifyCode.equals(validateCode)) {
            throw SimCloud.error(SimCloud.VERIFY_CODE_ERROR, "wrong verify code");
        }
        c.encrypted = encrypt;
        return true;
    }

    public void controlVideoFlip(String deviceSerial, int cameraNo, EZConstants.EZPTZDisplayCommand command) throws BaseException {
        SimCamera c = owned(deviceSerial, cameraNo);
        c.flipped = !c.flipped;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    String token() {
        return accessToken;
    }

    /**
     * Sends the home Wi-Fi to the camera near the phone; a camera of that serial joins it and
     * registers with the cloud, step by step through the callback.
     */
    public synchronized void startConfigWifi(Context context, final String deviceSerial, final String ssid, String password,
                                             final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        stopConfigWiFi();
        wifiConfig = new Thread(new Runnable() {
            @Override
            public void run() {
                SimCamera c = SimCloud.camera(deviceSerial);
                try {
                    if (c == null || ssid == null || ssid.isEmpty()) {
                        return;
                    }
                    for (EZConstants.EZWifiConfigStatus status : EZConstants.EZWifiConfigStatus.values()) {
                        Thread.sleep(200);
                        if (status == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) {
                            c.ssid = ssid;
                        } else if (status == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
                            c.online = true;
                        }
                        callback.onStartConfigWifiCallback(deviceSerial, status);
                    }
                } catch (InterruptedException e) {
                    // stopped before the camera heard it all
                }
            }
        });
        wifiConfig.start();
    }

    public synchronized boolean stopConfigWiFi() {
        if (wifiConfig != null) {
            wifiConfig.interrupt();
            wifiConfig = null;
        }
        return true;
    }
}
