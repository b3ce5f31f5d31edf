/*
 * Build-time constants for the SDK version, channel, registration code and device type, the last
 * being AIRNUT_TWO's code 5.
 */
package com.dradenix.airnut.sdk.utils;

import com.dradenix.airnut.sdk.BuildConfig;

public class Config {

    public static final int VERSION = BuildConfig.VERSION;

    public static final String CHANNEL = "7500";

    /**
     * 注册码
     */
    public static final String REG_CODE = "YOUR_REG_CODE";

    public static final int DEVICE_TYPE = DeviceType.AIRNUT_TWO.getValue();
}
