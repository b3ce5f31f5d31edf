package com.dradenix.airnut.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dradenix.airnut.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 101;
    public static final String VERSION_NAME = "1.0.1";
    public static final Integer VERSION = 70030400;
    public static final String CHANNEL = "7500";

    public static final String REGISTER_CODE = "YOUR_REGISTER_CODE";
}
