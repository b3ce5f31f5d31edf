package com.lanvirel.android.smarthome.callback;

import java.util.Map;

/**
 * Results of joining a device access point and of returning to the home network (1 = success).
 */
public interface MiotSmartConnectivityDeviceListener {

    /** wifiInfo holds BSSID, ipAddress and SSID of the joined access point */
    void onDeviceEvrivexApChanceListener(int error, String message, Map<String, String> wifiInfo) throws Exception;

    void onDeviceRouteChanceListener(int error, String messge, String ssidName) throws Exception;
}
