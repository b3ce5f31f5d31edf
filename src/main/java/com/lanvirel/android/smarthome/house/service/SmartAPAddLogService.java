/*
 * Waits on a background thread until NetworkHelper.judgeMobileNetState1 stops reporting
 * "other_unable", then sends the saved add-device log once. While that state holds, the thread
 * polls every 2 seconds. Once it changes, the thread waits 3 more seconds and builds a header map
 * plus a body map holding the log text from SharedPreferencesUtil. It passes both maps to
 * MakeRequst.userReques and hands the returned string to PlatformManager.addLog. The isConnectWifi
 * flag is cleared after that first attempt, whatever its outcome, so the thread ends after one
 * send.
 */
package com.lanvirel.android.smarthome.house.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.miot.webservice.PlatformManager;
import com.lanvirel.android.smarthome.house.activity.api.MakeRequst;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 从设备网络切换到WiFi网络时 保存添加设备的日志开启的服务
 */
public class SmartAPAddLogService extends Service {

    private boolean isConnectWifi = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The loop sleeps, so it runs on its own thread; Service.onCreate runs on the main thread
        // and must not block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isConnectWifi = true;
                //循环判断是否已经连接到网络
                while (isConnectWifi) {
                    //如果还没有连接上网络，则睡眠
                    if (NetworkHelper.judgeMobileNetState1(SmartAPAddLogService.this).equals("other_unable")) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    MakeRequst makeRequst = new MakeRequst();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("code", "addLog");
                    hashMap.put("accessKey", "");
                    hashMap.put("accessToken", "");
                    hashMap.put("v", "1.0");

                    Map<String, Object> bodyMap = new HashMap<>();
                    bodyMap.put("code", "smartConfig");
                    bodyMap.put("content", SharedPreferencesUtil.getInstance(SmartAPAddLogService.this).getAddLogForMsg());

                    // Any exception from the request or from addLog is only printed, and the flag
                    // below is still cleared, so a failed send is not retried.
                    try {
                        String s = makeRequst.userReques(hashMap, bodyMap);
                        PlatformManager.getInstance().addLog(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isConnectWifi = false;
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
