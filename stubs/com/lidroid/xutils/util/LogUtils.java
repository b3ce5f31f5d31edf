/*
 * Stands in for the log helper of the maker's fork of xUtils 2 (com.lidroid.xutils): hands on to
 * android.util.Log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
