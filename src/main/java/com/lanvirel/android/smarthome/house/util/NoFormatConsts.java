package com.lanvirel.android.smarthome.house.util;

/**
 * Fixed names and switches shared across the app.
 */
public class NoFormatConsts {

    /** service path of the platform web service, after its address (setting platform.url) */
    public static final String ENDPOINT = "BuzService";

    /** the app's key in the platform app token (AppTokenUtils) */
    public static final String SHA_APP = "YOUR_SHA_APP";

    /** the app's folder on external storage */
    public static final String FILE_NAME = "MiotAllHouse";

    /** the platform host's address as last resolved (AppSystemUtils.getHostAddress) */
    public static String PLATFORM_IP = "";

    /** set when the loading screen has logged in, cleared when the login screen shows */
    public static boolean isLoadLogin = false;
}
