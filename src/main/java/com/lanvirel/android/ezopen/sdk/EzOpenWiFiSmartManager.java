/*
 * Runs Wi-Fi provisioning for one camera and turns the outcome into a single result for an
 * EzOpenWiFiListener. startSmartWiFiConfig stores the serial, verify code and type, arms a
 * one-minute timer, registers this object as the device receiver, and starts SDK configuration
 * with itself as the status callback. Two paths can end the run: registration reported to
 * onStartConfigWifiCallback, or the timer, whose runnable probes the device. Both paths send the
 * add/verify-code query, and its reply comes back through ezOpenAddDeviceOnReceiver. The serial,
 * code, type, timer and probe result are fields shared by the caller's thread, the SDK callback
 * and the timer-spawned thread.
 */
package com.lanvirel.android.ezopen.sdk;

import android.content.Context;

import com.lanvirel.android.ezopen.listener.EzOpenDeviceOnReceiver;
import com.lanvirel.android.ezopen.listener.EzOpenWiFiListener;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that runs the SDK Wi-Fi configuration for one camera. After one minute, unless the
 * camera has registered first, it probes the device and sends the add/verify-code query. Results
 * reach the listener set with setEzOpenWiFiListener.
 */
public class EzOpenWiFiSmartManager implements EZOpenSDKListener.EZStartConfigWifiCallback, EzOpenDeviceOnReceiver {

    public static EzOpenWiFiSmartManager instance = null;

    /**
     * The first call creates the one shared instance, and every later call returns that same
     * object, so all its fields carry over between configuration runs.
     */
    public static synchronized EzOpenWiFiSmartManager getInstance() {
        if (instance == null) {
            synchronized (EzOpenWiFiSmartManager.class) {
                if (instance == null)
                {
                    instance = new EzOpenWiFiSmartManager();
                }
            }
        }
        return instance;
    }

    /**
     * Written by probeDeviceInfo and read by the timer runnable right after the probe, to tell a
     * real success from a null result.
     */
    private EZProbeDeviceInfoResult mEZProbeDeviceInfo = null;

    private EzOpenWiFiListener ezOpenWiFiListener = null;

    public void setEzOpenWiFiListener(EzOpenWiFiListener ezOpenWiFiListener) {
        this.ezOpenWiFiListener = ezOpenWiFiListener;
    }

    /**
     * These values are overwritten by each start or query call and later read by the callback and
     * the timer thread, so a new run replaces the previous run's device.
     */
    private String serialNo = "";
    private String vCode = "";
    private String errorMessage = "";

    private String deviceType = "";

    /**
     * The fields are set before the timer is armed because the timer runnable reads serialNo,
     * vCode and deviceType when it fires. The receiver is registered before configuration starts,
     * so a query reply cannot arrive with nothing listening.
     */
    public void startSmartWiFiConfig(Context mContext, String SSID, String password, String deviceType, String serialNo, String vCode) {
        this.serialNo = serialNo;
        this.vCode = vCode;
        this.deviceType = deviceType;
        // 1000 * 60 gives 60000 ms, and the runnable fires once after that delay.
        startOvertimeTimer(1000 * 60, runnable);
        // 设置监听
        EzOpenDeviceManager.getInstance().setEzOpenDeviceOnReceiver(this);
        // SDK配网
        EzCommonOpenSDK.getInstance().startConfigWifi(mContext, serialNo, SSID, password, this);
    }

    /**
     * Sends the query directly, without Wi-Fi configuration or a timer. Any exception is printed
     * and swallowed, so the caller gets no error and the listener gets no call.
     */
    public void addQueryCameraAddVerifyCode(String serialNo, String vCode) {
        this.serialNo = serialNo;
        this.vCode = vCode;
        try {
            EzOpenDeviceManager.getInstance().setEzOpenDeviceOnReceiver(this);
            EzOpenDeviceManager.getInstance().addQueryCameraAddVerifyCode(serialNo, vCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备信息探测
     *
     * @param deviceSerial
     */
    private int probeDeviceInfo(String deviceSerial, String deviceType) {
        // Returns 0 on success, 1 when the SDK returns no result, or the SDK error code otherwise;
        // errorMessage is set only on the exception path.
        int error = 0;
        try {
            mEZProbeDeviceInfo = EzCommonOpenSDK.getInstance().probeDeviceInfo(deviceSerial, deviceType);
            if (null != mEZProbeDeviceInfo) {
                if (null != mEZProbeDeviceInfo.getBaseException()) {
                    error = mEZProbeDeviceInfo.getBaseException().getErrorCode();
                }
            } else {
                error = 1;
            }
        } catch (BaseException e) {
            e.printStackTrace();
            ErrorInfo errorInfo = e.getObject();
            errorMessage = errorInfo.description;
            error = errorInfo.errorCode;
        }
        return error;
    }

    @Override
    public void onStartConfigWifiCallback(String s, EZConstants.EZWifiConfigStatus ezWifiConfigStatus) {
        // The connecting and connected statuses are accepted but do nothing; only registration
        // acts.
        if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING) {

        } else if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) {

        } else if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
            // Registration sends the query here when a listener is set, and the timed probe is
            // cancelled so the result arrives once.
            if (ezOpenWiFiListener != null) {
                cancelOvertimeTimer();
                try {
                    EzOpenDeviceManager.getInstance().addQueryCameraAddVerifyCode(serialNo, vCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 启动超时定时器
     */
    private Timer overTimeTimer = null;

    /**
     * Cancels any pending timer first, so at most one timeout is outstanding. The runnable starts
     * on a new thread so the probe and query run off the Timer's own thread.
     */
    private void startOvertimeTimer(long time, Runnable run) {
        if (overTimeTimer != null) {
            overTimeTimer.cancel();
            overTimeTimer = null;
        }
        overTimeTimer = new Timer();
        overTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Thread(run).start();
            }
        }, time);
    }

    /**
     * 取消超时定时器
     */
    private void cancelOvertimeTimer() {
        // The field is not cleared, but calling cancel again on a Timer has no effect, so later
        // calls are harmless.
        if (overTimeTimer != null)
            overTimeTimer.cancel();
    }

    // Every probe result leads to the same verify-code query
    Runnable runnable = new Runnable() {
        // Because && binds tighter than ||, the first branch is taken when error is 0 with a
        // non-null probe result, or when error is 120021. For example, a probe that returns a
        // result with no exception gives error 0 and takes that branch.
        public void run() {
            try {
                int error = probeDeviceInfo(serialNo, deviceType);
                if (error == 0 && mEZProbeDeviceInfo != null || error == 120021) {
                    EzOpenDeviceManager.getInstance().addQueryCameraAddVerifyCode(serialNo, vCode);
                } else if (error == 120029) {
                    EzOpenDeviceManager.getInstance().addQueryCameraAddVerifyCode(serialNo, vCode);
                } else if (error == 120002) {
                    EzOpenDeviceManager.getInstance().addQueryCameraAddVerifyCode(serialNo, vCode);
                } else if (error == 120020) {
                    EzOpenDeviceManager.getInstance().addQueryCameraAddVerifyCode(serialNo, vCode);
                } else {
                    EzOpenDeviceManager.getInstance().addQueryCameraAddVerifyCode(serialNo, vCode);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Stops the timeout first so a late probe does not fire, then stops SDK configuration on its
     * own thread.
     */
    public void onDestory() {
        cancelOvertimeTimer();
        stopWifiConfigOnThread();
    }

    /**
     * 停配网
     */
    private synchronized void stopWifiConfigOnThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                EzCommonOpenSDK.getInstance().stopConfigWiFi();
            }
        }).start();
    }

    @Override
    public void ezOpenDeviceStateOnReceiver(int code, String message, Object value) throws Exception {

    }

    @Override
    public void ezOpenAddDeviceOnReceiver(int code, String message, Object value) throws Exception {
        // The codes 120020, 120021 and 120017 are reported as 1, and other codes pass through
        // unchanged, always with the stored serial. A listener must be set before any reply
        // arrives, because it is called without a null check.
        if (code == 120020 || 120021 == code || code == 120017) {
            ezOpenWiFiListener.ezOpenWiFiSmartOnReceiver(1, message, serialNo);
        } else {
            ezOpenWiFiListener.ezOpenWiFiSmartOnReceiver(code, message, serialNo);
        }
    }
}
