/*
 * Sets up the EZVIZ SDK for the app. init picks the global or the domestic SDK entry by
 * isOverseas, which comes from the build config, and passes both the same app key. setAccToken
 * hands the token to EzCommonOpenSDK. A lazily created singleton holds the area server string,
 * while the current device and camera sit in static fields that any caller can reach.
 */
package com.lanvirel.android.ezopen.sdk;

import android.app.Application;

import com.lanvirel.android.smarthome.house.BuildConfig;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * <p>Title: EzOpenManager</p>
 *
 * <p>Description: 萤石 SDK 管理: 初始化国内或海外 sdk, 设置 accessToken 与区域服务器,
 * 保存当前播放设备的信息 (DeviceTask 写入, 播放与设置界面读取)</p>
 */
public class EzOpenManager {

    // 萤石开放平台申请的 appKey
    private static final String APP_KEY = "YOUR_EZVIZ_APP_KEY";

    /**
     * init reads this flag on every call, so changing it after init has run does not switch the
     * SDK that was already initialized.
     */
    public static boolean isOverseas = BuildConfig.isOverseas;

    /**
     * Null until a caller sets it, so readers must handle null before a device has been chosen.
     */
    public static EZDeviceInfo mEZDeviceInfo = null;

    public static EZCameraInfo mCameraInfo = null;

    private static EzOpenManager instance = null;

    // 海外用户的区域服务器 (平台返回的 areaDomain)
    private String serverUrl = "";

    /**
     * Synchronized so that two threads calling at the same time still get one shared instance.
     */
    public static synchronized EzOpenManager getInstance() {
        if (instance == null) {
            instance = new EzOpenManager();
        }
        return instance;
    }

    /**
     * 初始化萤石 SDK, 在 Application 创建时调用
     */
    public boolean init(Application application) {
        return isOverseas ? EZGlobalSDK.initLib(application, APP_KEY) : EZOpenSDK.initLib(application, APP_KEY);
    }

    public void setAccToken(String accessToken) {
        EzCommonOpenSDK.getInstance().setAccessToken(accessToken);
    }

    /**
     * The value is stored as given, with no check; the field starts as an empty string.
     */
    public void setServerUrl(String areaDomain) {
        serverUrl = areaDomain;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
