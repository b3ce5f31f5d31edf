/*
 * Sends a 4004 module the home Wi-Fi name and password by UDP, again and again, until told to
 * stop. SmartConfig builds the message once and hands Repeater's repeat a task that sends it, with
 * a 200 ms period. sotpConfig calls halt to end it.
 */
package com.lanvirel.android.smart;

import android.content.Context;

import com.lanvirel.android.smarthome.protocol.UdpSmartSocket;

import java.net.URLEncoder;

/**
 * 4004 模块配置：sends "CodeName=SmartConfig&ssid=..&pwd=.." (values URL-encoded) to the devices'
 * port every 200 ms until sotpConfig.
 */
public class Smart_4004_Config extends Repeater {
    private static Smart_4004_Config instance = null;

    /**
     * The context is not used; every caller shares the one lazily made instance.
     */
    public static synchronized Smart_4004_Config getInstance(Context context) {
        if (instance == null) {
            instance = new Smart_4004_Config();
        }
        return instance;
    }

    public void SmartConfig(String ssid, String password) {
        final String text;
        try {
            // URLEncoder turns a name such as "My Home" into "My+Home". A null ssid or password
            // makes encode throw, and the catch below rethrows that as IllegalArgumentException
            // before anything is sent.
            text = "CodeName=SmartConfig&ssid=" + URLEncoder.encode(ssid, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        repeat(new Runnable() {
            @Override
            public void run() {
                UdpSmartSocket.getInstance().sendData(text);
            }
        }, 200);
    }

    public void sotpConfig() {
        halt();
    }
}
