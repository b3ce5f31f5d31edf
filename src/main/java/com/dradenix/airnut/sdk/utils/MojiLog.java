/*
 * Thin pass-throughs to android.util.Log; the Throwable form logs the exception's text as the
 * message, followed by its stack trace.
 */
package com.dradenix.airnut.sdk.utils;

import android.util.Log;

/**
 * SDK 的日志输出
 */
public class MojiLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
