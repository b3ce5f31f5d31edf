/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.utils.LogUtil: logs in debug mode only.
 */
package com.hzy.tvmao.utils;

import android.util.Log;

import com.kookong.config.SDKConfig;

public class LogUtil {
    public static void d(String msg) {
        if (SDKConfig.debug) Log.d("KookongSDK", msg);
    }
}
