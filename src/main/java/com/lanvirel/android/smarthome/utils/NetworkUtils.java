package com.lanvirel.android.smarthome.utils;

import android.text.format.Formatter;

public class NetworkUtils {

    /** WifiInfo's int address (low byte first) as "a.b.c.d" */
    @SuppressWarnings("deprecation")
    public static String getIpAddress(int ip) {
        return Formatter.formatIpAddress(ip);
    }
}
