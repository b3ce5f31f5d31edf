package com.lanvirel.android.smarthome.utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class SmartConsts {
    /** 配网调试日志，配网页面在结束时把它发邮件 */
    public static StringBuffer smartConfigManagerstringBuffer = new StringBuffer();
    private static volatile boolean debug = false;

    /**
     * Length marks of SmartUDPBroadcast: start, between SSID and password, end. They are longer
     * than any character or CRC byte it sends (below 256), so a device tells them apart.
     */
    public static final String SMART_FIRST_SGIN = mark(300);
    public static final String SMART_TWO_SGIN = mark(400);
    public static final String SMART_THIRD_SGIN = mark(500);

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Appends a timed line to the log while debug is on. */
    public static void getSmartConfigManagerStringBuffer(String string) {
        if (debug) {
            String time = new SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.US).format(new Date());
            smartConfigManagerstringBuffer.append(time).append(' ').append(string).append("\n");
        }
    }

    private static String mark(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, '0');
        return new String(chars);
    }
}
