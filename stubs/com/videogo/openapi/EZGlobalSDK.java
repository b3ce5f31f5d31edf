/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras), overseas entry: the same calls as
 * EZOpenSDK against the same simulated cloud, with an instance of its own.
 */
package com.videogo.openapi;

import android.app.Application;

public class EZGlobalSDK extends EZOpenSDK {

    private static EZGlobalSDK instance;

    private EZGlobalSDK(Application application) {
        super(application);
    }

    public static boolean initLib(Application application, String appKey) {
        if (application == null || appKey == null || appKey.isEmpty()) {
            return false;
        }
        if (instance == null) {
            instance = new EZGlobalSDK(application);
        }
        return true;
    }

    public static EZGlobalSDK getInstance() {
        return instance;
    }
}
