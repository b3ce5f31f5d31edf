/*
 * Thin facade over the Airnut logic classes: each public method builds a new logic object,
 * attaches the caller's listener and starts one operation, so no request state is kept between
 * calls. Results of the asynchronous operations arrive only through those listeners, while isLogin
 * and isActivate answer synchronously with a boolean. The constructor must run first, since it is
 * where the context is handed to AppDelegate and MojiSharedPref; the stored context field is not
 * read again by any method here.
 */
package com.dradenix.airnut.sdk;

import android.content.Context;

import com.dradenix.airnut.sdk.bean.Alarm;
import com.dradenix.airnut.sdk.logic.AirnutActivate;
import com.dradenix.airnut.sdk.logic.AirnutDataRequest;
import com.dradenix.airnut.sdk.logic.AirnutDetect;
import com.dradenix.airnut.sdk.logic.AirnutDetectInterval;
import com.dradenix.airnut.sdk.logic.AirnutLogin;
import com.dradenix.airnut.sdk.logic.AirnutOfflineLogic;
import com.dradenix.airnut.sdk.logic.AirnutType;
import com.dradenix.airnut.sdk.logic.AirnutVoice;
import com.dradenix.airnut.sdk.logic.AirnutVoiceAlarmClock;
import com.dradenix.airnut.sdk.logic.AirnutVolumeSetting;
import com.dradenix.airnut.sdk.logic.OnActivateListener;
import com.dradenix.airnut.sdk.logic.OnAirnutDataRequestListener;
import com.dradenix.airnut.sdk.logic.OnAlarmClockGetListener;
import com.dradenix.airnut.sdk.logic.OnAlarmClockSetListener;
import com.dradenix.airnut.sdk.logic.OnDetectIntervalGetListener;
import com.dradenix.airnut.sdk.logic.OnDetectIntervalSetListener;
import com.dradenix.airnut.sdk.logic.OnDetectListener;
import com.dradenix.airnut.sdk.logic.OnLoginListener;
import com.dradenix.airnut.sdk.logic.OnOfflineListener;
import com.dradenix.airnut.sdk.logic.OnRemoveListener;
import com.dradenix.airnut.sdk.logic.OnVoiceListener;
import com.dradenix.airnut.sdk.logic.OnVolumeListener;
import com.dradenix.airnut.sdk.utils.AppDelegate;
import com.dradenix.airnut.sdk.utils.MD5Util;
import com.dradenix.airnut.sdk.utils.MojiSharedPref;

import java.util.List;

/**
 * @功能描述：墨迹的对外SDK，逻辑处理后通过相应的回调来拿处理结果数据
 */

public class MJAirnut {
    /**
     * TAG
     */
    private static final String TAG = MJAirnut.class.getSimpleName();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Passes the context to AppDelegate and initializes MojiSharedPref with it; every construction
     * of this facade repeats both calls.
     */
    public MJAirnut(Context context) {
        mContext = context;
        AppDelegate.initContext(context);
        MojiSharedPref.edit().init(context);
        //初使化sharedPerference
    }

    /**
     * 方法描述：登录的接口
     *
     * @param userAccount
     * @param password
     * @param listener
     * @功能描述
     */
    public void login(String userAccount, String password, OnLoginListener listener) {
        // A fresh AirnutLogin carries this call's listener, so two logins started with different
        // listeners keep separate callbacks.
        AirnutLogin airnutLogin = new AirnutLogin();
        airnutLogin.setOnLoginListener(listener);
        // When a session already exists no login request is made; otherwise the password is first
        // transformed by MD5Util.encryptMojiPsw, so this method never hands AirnutLogin the plain
        // text.
        if (!airnutLogin.isLogin()) {
            //未登录
            airnutLogin.login(userAccount, MD5Util.encryptMojiPsw(password));
        } else {
            // The already-logged-in branch checks for a null listener, so passing null just skips
            // the success callback.
            if (listener != null) {
                //登录成功
                listener.loginSuccess();
            }
        }
    }

    /**
     * 方法描述：是否已经登录
     *
     * @return
     * @功能描述
     */
    public boolean isLogin() {
        // Answers from a new AirnutLogin instance, so the result reflects whatever state that
        // class reads, not anything held by this facade.
        AirnutLogin airnutLogin = new AirnutLogin();
        return airnutLogin.isLogin();
    }

    /**
     * 方法描述：激活设备
     *
     * @param wifiSsid
     * @param wifiPassword
     * @param lat          纬度
     * @param lan          经度
     * @param type         机器类型
     * @param listener
     * @功能描述
     */
    public void activate(String wifiSsid, String wifiPassword, float lat, float lan,
                         AirnutType type,OnActivateListener listener) {
        AirnutActivate airnutActivate = new AirnutActivate();
        // The listener is attached before the request starts so that a result delivered during or
        // right after applyActivationHttp has somewhere to go; the other methods here keep the
        // same order.
        airnutActivate.setOnActivateListener(listener);
        airnutActivate.applyActivationHttp(wifiSsid, wifiPassword, lat, lan, type);
    }

    /**
     * 方法描述：判断是否激活
     *
     * @param mac
     * @return
     * @功能描述
     */
    public boolean isActivate(String mac) {
        // Checks one device by MAC and returns the answer directly rather than through a listener.
        AirnutActivate airnutActivate = new AirnutActivate();
        return airnutActivate.isActivate(mac);
    }

    /**
     * 通过网络请求的方式获取所需数据
     *
     * @param mac      DEVICEINFO
     * @param listener
     */
    public void dataRequest(String mac, OnAirnutDataRequestListener listener) {
        AirnutDataRequest airnutDataRequest = new AirnutDataRequest();
        airnutDataRequest.setOnAirnutDataRequestListener(listener);
        // The mac string is passed unchanged; the fetched data comes back only via
        // OnAirnutDataRequestListener.
        airnutDataRequest.airnutDataRequest(mac);
    }

    /**
     * 方法描述：控制设备播放语音
     *
     * @param mac
     * @param onVoiceListener
     * @功能描述
     */
    public void playVoice(String mac, OnVoiceListener onVoiceListener) {
        AirnutVoice airnutVoice = new AirnutVoice();
        airnutVoice.setOnVoiceListener(onVoiceListener);
        airnutVoice.playVoice(mac);
    }

    /**
     * 方法描述：控制设备检测
     *
     * @param mac
     * @param onDetectListener
     * @功能描述
     */
    public void detect(String mac, OnDetectListener onDetectListener) {
        AirnutDetect airnutDetect = new AirnutDetect();
        airnutDetect.setOnDetectListener(onDetectListener);
        airnutDetect.detect(mac);
    }

    /**
     * 方法描述：调节设备音量
     *
     * @param mac
     * @param volume           音量，0 时关闭音量
     * @param onVolumeListener
     * @功能描述
     */
    public void setVolume(String mac, int volume, OnVolumeListener onVolumeListener) {
        AirnutVolumeSetting airnutVolumeSetting = new AirnutVolumeSetting();
        airnutVolumeSetting.setOnVolumeListener(onVolumeListener);
        airnutVolumeSetting.volumeSettingsHttp(mac, volume);
    }

    /**
     * 方法描述：读取监测间隔
     *
     * @param mac
     * @param listener
     */
    public void detectIntervalRequest(String mac, OnDetectIntervalGetListener listener) {
        AirnutDetectInterval airnutDetectInterval = new AirnutDetectInterval();
        // Reading and writing the interval use separate listener setters on AirnutDetectInterval,
        // so a read attaches only the get listener.
        airnutDetectInterval.setDetecIntervalGetListener(listener);
        airnutDetectInterval.requestDetecInterval(mac);
    }

    /**
     * 方法描述：设置监测间隔
     *
     * @param ac_sample        白天间隔
     * @param dc_sample        夜间间隔
     * @param dc_sample_time   夜间开始时间
     * @param dc_sample_length 夜间持续时间
     * @param listener
     * @功能描述
     */
    public void detectIntervalSet(String mac, String ac_sample, String dc_sample,
                                  String dc_sample_time, String dc_sample_length,
                                  OnDetectIntervalSetListener listener) {
        AirnutDetectInterval airnutDetectInterval = new AirnutDetectInterval();
        airnutDetectInterval.setDetecIntervalSetListener(listener);
        // The four interval values travel as strings in the order day interval, night interval,
        // night start, night length, with no parsing or range check in this facade.
        airnutDetectInterval.setDetectInterval(mac, ac_sample, dc_sample, dc_sample_time, dc_sample_length);
    }

    /**
     * 方法描述：获取设备闹钟
     *
     * @param mac
     * @param listener
     * @功能描述
     */
    public void getVoiceAlarmList(String mac, OnAlarmClockGetListener listener) {
        AirnutVoiceAlarmClock airnutVoiceAlarmClock = new AirnutVoiceAlarmClock();
        airnutVoiceAlarmClock.setAlarmClockGetListener(listener);
        airnutVoiceAlarmClock.getVoiceAlarmList(mac);
    }

    /**
     * 方法描述：设置设备闹钟
     *
     * @param mac
     * @param clockList
     * @param listener
     */
    public void setVoiceAlarmList(String mac, List<Alarm> clockList,
                                  OnAlarmClockSetListener listener) {
        AirnutVoiceAlarmClock airnutVoiceAlarmClock = new AirnutVoiceAlarmClock();
        airnutVoiceAlarmClock.setAlarmClockSetListener(listener);
        // The caller's alarm list is handed over as is, with no copying or validation at this
        // level.
        airnutVoiceAlarmClock.setVoiceAlarmList(mac, clockList);
    }

    /**
     * Removal reuses AirnutActivate, the class that also handles activation, with its own remove
     * listener and the device chosen by mac.
     */
    public void removeAirnut(String mac, OnRemoveListener listener) {
        AirnutActivate airnut = new AirnutActivate();
        airnut.setOnRemoveListener(listener);
        airnut.removeAirnutBymac(mac);
    }

    /**
     * Despite the is- prefix this returns nothing; the offline status is delivered only through
     * OnOfflineListener.
     */
    public void isAirnutOffline(String mac, OnOfflineListener listener) {
        AirnutOfflineLogic airnutOfflineLogic = new AirnutOfflineLogic();
        airnutOfflineLogic.setOfflineRequestListener(listener);
        airnutOfflineLogic.airnutOfflineRequest(mac);
    }
}
