/*
 * Stand-in for the Kookong IR SDK's com.kookong.config.SDKConfig: what KookongSDK.init and
 * setDebugMode were given. Statistics (ST) go out once the SDK has an app key, and not in debug
 * mode (the stand-in's StatApi logs them instead of sending).
 */
package com.kookong.config;

public class SDKConfig {
    public static String appKey;
    public static String deviceId;
    public static boolean debug;

    public static boolean isST() {
        return appKey != null && !debug;
    }
}
