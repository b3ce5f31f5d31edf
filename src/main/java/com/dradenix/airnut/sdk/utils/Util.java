/*
 * Static helpers that read device identity, screen size, locale and network state from Android
 * services. Screen size and language use the Context held by AppDelegate, so initContext must run
 * first; the other helpers take a Context argument. getIMEI URL-encodes its result.
 */
package com.dradenix.airnut.sdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Util {
    /**
     * Used only when the device id is null or empty and the subscriber id is null.
     */
    public static final String FAKE_IMEI = "35278404110901160";
    private static DisplayMetrics sDisplay;

    /**
     * Falls back from device id to subscriber id to FAKE_IMEI; an empty subscriber id is kept as
     * "", not replaced.
     */
    public static String getIMEI(Context inContext) {
        TelephonyManager tm = (TelephonyManager) inContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null || imei.equals("")) {
            imei = tm.getSubscriberId();
            if (imei == null)
                imei = FAKE_IMEI;
        }
        // Digit-only ids pass through encoding unchanged.
        return encodeUrl(imei);
    }

    /**
     * Returns "" when encoding throws; a null str makes URLEncoder throw NullPointerException,
     * which the catch also turns into "". Spaces become "+".
     */
    public static String encodeUrl(String str) {
        String encodeStr = "";
        try {
            encodeStr = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * get current device's screen width
     */
    public static int getScreenWidth() {
        // The first call caches the DisplayMetrics in sDisplay, which both size methods share; it
        // throws if AppDelegate holds no Context.
        if(sDisplay == null) {
            sDisplay = AppDelegate.getContext().getResources().getDisplayMetrics();
        }
        return sDisplay.widthPixels;
    }

    /**
     * get current device's screen height
     */
    public static int getScreenHeight() {
        if(sDisplay == null) {
            sDisplay = AppDelegate.getContext().getResources().getDisplayMetrics();
        }
        return sDisplay.heightPixels;
    }

    /**
     * Only Chinese locales can give "HK" or "TW"; every other case, including any non-Chinese
     * language, gives "CN". For example zh_TW gives "TW" and en_US gives "CN".
     */
    public static String isoCurrentLanguage() {
        Resources res = AppDelegate.getContext().getResources();
        Configuration config = res.getConfiguration();
        Locale locale = config.locale;
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if (lang.equalsIgnoreCase("zh")) {
            if (country.equalsIgnoreCase("HK")) {
                return "HK";
            } else if (country.equalsIgnoreCase("TW")) {
                return "TW";
            } else {
                return "CN";
            }
        } else {
            return "CN";
        }
    }

    /**
     * get device's wifi mac address
     *
     * @param context
     * @return wifi mac address
     */
    public static String getMacAddress(Context context) {
        // Stays "" when there is no connection info.
        String macAddress = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiConnectInfo = wifiManager.getConnectionInfo();
        if (wifiConnectInfo != null) {
            macAddress = wifiConnectInfo.getMacAddress();
        }
        return macAddress;
    }

    /**
     * Returns false for a null context or no active network; otherwise it reports isAvailable of
     * the active network.
     */
    public static boolean isConnectInternet(final Context context) {
        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
            if (networkInfo != null)
                return networkInfo.isAvailable();
        }

        return false;
    }
}
