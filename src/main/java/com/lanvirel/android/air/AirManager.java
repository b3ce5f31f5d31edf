/*
 * AirManager is a single shared instance that signs in to an Airnut account, puts new Airnut
 * devices on Wi-Fi and activates them, and runs the device page's "airFruit" commands. Each public
 * call posts its work to the main thread and returns at once. SDK listeners then report back:
 * login and activation go to the AirIReceiver, and command results go as makeAirRes JSON to the
 * AirDataIReceiver. Results are dropped while the matching receiver is null. Every SDK call uses a
 * new MJAirnut built on the process Application, which is found through reflection.
 */
package com.lanvirel.android.air;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dradenix.airnut.sdk.MJAirnut;
import com.dradenix.airnut.sdk.bean.Alarm;
import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.CheckTimeResp;
import com.dradenix.airnut.sdk.http.ClockResp;
import com.dradenix.airnut.sdk.logic.AirnutType;
import com.dradenix.airnut.sdk.logic.ErrorType;
import com.dradenix.airnut.sdk.logic.OnActivateListener;
import com.dradenix.airnut.sdk.logic.OnAirnutDataRequestListener;
import com.dradenix.airnut.sdk.logic.OnAlarmClockGetListener;
import com.dradenix.airnut.sdk.logic.OnAlarmClockSetListener;
import com.dradenix.airnut.sdk.logic.OnDetectIntervalGetListener;
import com.dradenix.airnut.sdk.logic.OnDetectIntervalSetListener;
import com.dradenix.airnut.sdk.logic.OnDetectListener;
import com.dradenix.airnut.sdk.logic.OnLoginListener;
import com.dradenix.airnut.sdk.logic.OnVoiceListener;
import com.dradenix.airnut.sdk.logic.OnVolumeListener;
import com.dradenix.airnut.sdk.utils.AccountKeeper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvirel.android.callback.AirDataIReceiver;
import com.lanvirel.android.callback.AirIReceiver;
import com.lanvirel.android.utils.AirJsonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * 空气果管理：登录墨迹账号、配网激活空气果（型号 676、683），以及设备页 "airFruit" 指令的数据与控制。
 * 登录与激活结果回给 AirIReceiver，设备页指令的结果以 AirJsonUtils.makeAirRes 的 JSON 回给 AirDataIReceiver。
 * SDK 的结果经调用线程的 Looper 返回，所以所有 SDK 调用都放到主线程执行（设备页的指令来自 JS 线程）。
 */
public class AirManager {

    private static final String TAG = "AirManager";

    /** loginOnReceiver 的登录成功码 */
    private static final int LOGIN_SUCCESS = 10;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AirManager instance;

    /**
     * Both SDK calls and their listener callbacks run on the main looper, so results arrive in the
     * order the main thread handles them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only to turn the "al" string of setAirFruitSpeechTime into a list of Alarm.
     */
    private final Gson gson = new Gson();
    /**
     * Read when a listener fires, not when the request is made, so a result goes to whichever
     * receiver is set at that moment.
     */
    private AirIReceiver airIReceiver;
    /**
     * Gets one JSON reply for each airFruit command whose SDK call reports success or failure.
     */
    private AirDataIReceiver airDataIReceiver;

    /**
     * Synchronized, so callers on different threads still get the same instance.
     */
    public static synchronized AirManager getInstance() {
        if (instance == null) {
            instance = new AirManager();
        }
        return instance;
    }

    public void setOnIReceiver(AirIReceiver airIReceiver) {
        this.airIReceiver = airIReceiver;
    }

    public void setAirDataiReceiver(AirDataIReceiver airDataIReceiver) {
        this.airDataIReceiver = airDataIReceiver;
    }

    /**
     * 登录墨迹账号：成功回 loginOnReceiver(10, "success", "")，失败回 0 与错误信息
     */
    public void login(final String account, final String password) {
        // Posted rather than called directly, so the SDK's listener is tied to the main looper
        // whichever thread calls login.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                airnut().login(account, password, new OnLoginListener() {
                    @Override
                    public void loginSuccess() {
                        if (airIReceiver != null) {
                            airIReceiver.loginOnReceiver(LOGIN_SUCCESS, "success", "");
                        }
                    }

                    @Override
                    public void loginFailed(ErrorType errorType) {
                        if (airIReceiver != null) {
                            // A failure keeps code 0 and takes its message from the SDK's
                            // ErrorType; data is always "".
                            airIReceiver.loginOnReceiver(0, errorType.getErrorInfo(), "");
                        }
                    }
                });
            }
        });
    }

    /**
     * 配网激活空气果：成功回 activateAirOnReceiver(1, "success", 新空气果的 MAC)，失败回 0 与错误信息
     */
    public void airSmartConfig(final String ssid, final String pwd, final float lat, final float lon, final String modelId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // modelId is mapped by airnutType: "683" gives AIRNUT_TWO, and any other value,
                // "676" or null included, gives AIRNUT_ONE_S.
                airnut().activate(ssid, pwd, lat, lon, airnutType(modelId), new OnActivateListener() {
                    @Override
                    public void activateSuccess(String name) {
                        // SDK 只回名称：新激活的空气果在账号列表的最后
                        List<InnerStation> stations = AccountKeeper.getInstance().getAirnutList();
                        // With an empty station list the MAC is "", but the result is still
                        // reported with code 1 and "success".
                        String mac = stations.isEmpty() ? "" : stations.get(stations.size() - 1).mac;
                        if (airIReceiver != null) {
                            airIReceiver.activateAirOnReceiver(1, "success", mac);
                        }
                    }

                    @Override
                    public void activateFailed(ErrorType errorType) {
                        if (airIReceiver != null) {
                            airIReceiver.activateAirOnReceiver(0, errorType.getErrorInfo(), "");
                        }
                    }
                });
            }
        });
    }

    /**
     * 设备页的 airFruit 指令：{"code":"airFruit","data":{"function":"...","params":{"mac":"...",...}}}
     */
    public void controlAirFrult(final String json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing "data" object or "function" string throws here. The catch below
                    // only logs it, so the page gets no reply.
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    JSONObject params = data.optJSONObject("params");
                    // A missing "params" becomes an empty object, so every optString lookup in
                    // control yields "" and the mac passed on is "".
                    control(data.getString("function"), params != null ? params : new JSONObject());
                } catch (Exception e) {
                    // This also catches what control throws before its SDK call starts, such as a
                    // missing "volume", bad "al" JSON, or a failed Application lookup. Exceptions
                    // thrown later inside listeners are not caught here.
                    Log.e(TAG, "controlAirFrult " + json, e);
                }
            }
        });
    }

    /**
     * The MAC is resolved once, then one SDK call is chosen by function name. Each listener
     * replies through send or sendError under that same function name, so the page can match a
     * reply to its command.
     */
    private void control(final String function, JSONObject params) throws Exception {
        MJAirnut airnut = airnut();
        String mac = stationMac(params.optString("mac"));
        switch (function) {
            case AirJsonUtils.AirFruitData:
                airnut.dataRequest(mac, new OnAirnutDataRequestListener() {
                    @Override
                    public void dataRequestSuccess(String result) {
                        try {
                            // When the SDK's result cannot be parsed, the page gets the same error
                            // it would get for a failed data request.
                            send(function, AirJsonUtils.parseAirData(result));
                        } catch (Exception e) {
                            sendError(function, ErrorType.ERROR_DATA_REQUEST_FAILED);
                        }
                    }

                    @Override
                    public void dataRequestFailed(ErrorType errorType) {
                        sendError(function, errorType);
                    }
                });
                break;
            case AirJsonUtils.airFruitDetect:
                airnut.detect(mac, new OnDetectListener() {
                    @Override
                    public void detectSuccess() {
                        // Commands that only confirm an action send success with null data.
                        send(function, null);
                    }

                    @Override
                    public void detectFailed(ErrorType errorType) {
                        sendError(function, errorType);
                    }
                });
                break;
            case AirJsonUtils.getAirFruitDetectTime:
                airnut.detectIntervalRequest(mac, new OnDetectIntervalGetListener() {
                    @Override
                    public void timeCheckSuccess(CheckTimeResp resp) {
                        // Only the check_time field of the SDK response is passed to the page.
                        send(function, resp.check_time);
                    }

                    @Override
                    public void timeCheckFailed(ErrorType errorType) {
                        sendError(function, errorType);
                    }
                });
                break;
            case AirJsonUtils.setAirFruitDetectTime:
                // All four interval values are read with optString, so any that are missing go to
                // the SDK as "".
                airnut.detectIntervalSet(mac, params.optString("time"), params.optString("night_time"),
                        params.optString("night_start"), params.optString("night_length"),
                        new OnDetectIntervalSetListener() {
                            @Override
                            public void timeSetSuccess() {
                                send(function, null);
                            }

                            @Override
                            public void timeSetFailed(ErrorType errorType) {
                                sendError(function, errorType);
                            }
                        });
                break;
            case AirJsonUtils.getAirFruitSpeechTime:
                airnut.getVoiceAlarmList(mac, new OnAlarmClockGetListener() {
                    @Override
                    public void alarmClockGetSuccess(ClockResp resp) {
                        // Only the alarm list field "al" of the response is passed to the page.
                        send(function, resp.al);
                    }

                    @Override
                    public void alarmClockGetFailed(ErrorType errorType) {
                        sendError(function, errorType);
                    }
                });
                break;
            case AirJsonUtils.setAirFruitSpeechTime:
                // "al" must be a JSON string holding an array of Alarm objects. Malformed JSON
                // throws before the SDK is called.
                List<Alarm> alarms = gson.fromJson(params.optString("al"), new TypeToken<List<Alarm>>() {
                }.getType());
                airnut.setVoiceAlarmList(mac, alarms, new OnAlarmClockSetListener() {
                    @Override
                    public void alarmClockSetSuccess() {
                        send(function, null);
                    }

                    @Override
                    public void alarmClockSetFailed(ErrorType errorType) {
                        sendError(function, errorType);
                    }
                });
                break;
            case AirJsonUtils.playAirFruitVoice:
                airnut.playVoice(mac, new OnVoiceListener() {
                    @Override
                    public void playVoiceSuccess() {
                        send(function, null);
                    }

                    @Override
                    public void playVoiceFailed(ErrorType errorType) {
                        sendError(function, errorType);
                    }
                });
                break;
            case AirJsonUtils.setAirFruitVolumeSize:
                // getInt throws when "volume" is missing or not a number; the command then only
                // gets logged and is never sent.
                airnut.setVolume(mac, params.getInt("volume"), new OnVolumeListener() {
                    @Override
                    public void setVolumeSuccess() {
                        send(function, null);
                    }

                    @Override
                    public void setVolumeFailed(ErrorType errorType) {
                        sendError(function, errorType);
                    }
                });
                break;
            default:
                // An unknown function gets no reply, only a log line.
                Log.e(TAG, "unknown airFruit function " + function);
                break;
        }
    }

    /**
     * Wraps data as code 1 with message "success"; data may be null.
     */
    private void send(String function, Object data) {
        if (airDataIReceiver != null) {
            airDataIReceiver.airOnReceiver(AirJsonUtils.makeAirRes(function, 1, "success", data));
        }
    }

    /**
     * Wraps a failure as code 0 with the SDK's error text and null data.
     */
    private void sendError(String function, ErrorType errorType) {
        if (airDataIReceiver != null) {
            airDataIReceiver.airOnReceiver(AirJsonUtils.makeAirRes(function, 0, errorType.getErrorInfo(), null));
        }
    }

    /**
     * 设备页给的是平台上的 MAC（如 "AA:BB:..."），SDK 按激活时的写法精确匹配：去掉分隔符、不分大小写找到激活的空气果
     */
    private static String stationMac(String mac) {
        // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". A stored station
        // "aa-bb-cc-dd-ee-ff" then matches, and its own spelling is returned.
        String key = mac.replaceAll("[:\\-]", "");
        for (InnerStation station : AccountKeeper.getInstance().getAirnutList()) {
            // Stations with a null MAC are skipped. The first match wins.
            if (station.mac != null && station.mac.replaceAll("[:\\-]", "").equalsIgnoreCase(key)) {
                return station.mac;
            }
        }
        // With no match, the MAC from the page is passed to the SDK unchanged.
        return mac;
    }

    /**
     * 型号 676 为空气果1S，683 为空气果2
     */
    private static AirnutType airnutType(String modelId) {
        // The constant goes first, so a null modelId gives AIRNUT_ONE_S instead of throwing.
        return "683".equals(modelId) ? AirnutType.AIRNUT_TWO : AirnutType.AIRNUT_ONE_S;
    }

    /**
     * MJAirnut 每次以应用的 Context 构建（它同时初始化 SDK 的 Context 与存储）
     */
    private static MJAirnut airnut() {
        // Nothing is cached: each call builds its own instance.
        return new MJAirnut(application());
    }

    /**
     * AirManager 没有调用方传入 Context，取当前进程的 Application
     */
    private static Context application() {
        try {
            // Calls the static currentApplication of ActivityThread through reflection. Any
            // reflection failure becomes an IllegalStateException, and on these paths only
            // controlAirFrult catches it.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
