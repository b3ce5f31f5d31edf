/*
 * Holds one process-wide Context for helpers such as Util; getContext returns null before
 * initContext or after releaseContext.
 */
package com.dradenix.airnut.sdk.utils;

import android.content.Context;

public class AppDelegate {

    private static Context mContext;

    /**
     * 初始化Context
     */
    public static void initContext(Context context) {
        if(context == null) {
            throw new RuntimeException("Context must not be null!");
        }
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void releaseContext(){
        mContext = null;
    }
}
