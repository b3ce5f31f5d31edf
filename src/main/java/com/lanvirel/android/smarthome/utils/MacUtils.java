package com.lanvirel.android.smarthome.utils;

import java.util.regex.Pattern;

public class MacUtils {
    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

    /**
     * "ACCF23AABBCC" (or with ':', '-' or spaces) becomes "AC:CF:23:AA:BB:CC", keeping the case;
     * anything that is not 12 hex digits gives "".
     */
    public static String MakeMac(String mac) {
        if (mac == null) {
            return "";
        }
        String hex = mac.replaceAll("[:\\-\\s]", "");
        if (!hex.matches("[0-9A-Fa-f]{12}")) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) sb.append(':');
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** true for "AA:BB:CC:DD:EE:FF" (either case) */
    public static boolean isMacAddress(String mac) {
        return mac != null && MAC.matcher(mac).matches();
    }
}
