package com.lanvirel.android.smarthome.utils;

/**
 * Wi-Fi names and keys are kept quoted in WifiConfiguration and WifiInfo.
 */
public class ObjectUtils {

    public static String quote(String s) {
        return "\"" + s + "\"";
    }

    /** Drops one pair of surrounding quotes; anything else is returned as it is. */
    public static String unquote(String s) {
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }
}
