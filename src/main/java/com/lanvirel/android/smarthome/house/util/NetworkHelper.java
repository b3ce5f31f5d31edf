/*
 * Classifies the active network connection as none, Wi-Fi, a mobile generation or other, all from
 * ConnectivityManager's active NetworkInfo. isConnected does the classifying, and
 * isNetworkConnected and judgeMobileNetState1 build on it. isMobile reads the connection type
 * again on its own.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The phone's current network, from its active connection.
 */
@SuppressWarnings("deprecation")
public class NetworkHelper {

    /**
     * Returned when no network is active or the active one is not connected.
     */
    public static final int NONE = 0;
    /** connected, of a kind or generation not known here */
    public static final int OTHER = 1;
    /**
     * Kept apart from the mobile generation numbers 2 to 5, so one int can carry either.
     */
    public static final int WIFI = 10;

    /**
     * 0 without a connection, 10 on Wi-Fi, 2/3/4/5 for a 2G/3G/4G/5G mobile network, 1 otherwise.
     */
    public static int isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        // Connection types other than Wi-Fi and mobile land here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return OTHER;
        }
        // Mobile subtypes are grouped by generation; an unknown subtype gives OTHER rather than a
        // guess.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE here.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return OTHER;
        }
    }

    /** Whether any network is connected. */
    public static boolean isNetworkConnected(Context context) {
        return isConnected(context) != NONE;
    }

    /** Whether the active connection is a mobile network. */
    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** "wifi_enable", "mobile_enable", or "other_unable" when there is neither. */
    public static String judgeMobileNetState1(Context context) {
        int state = isConnected(context);
        if (state == WIFI) {
            return "wifi_enable";
        }
        // isMobile alone is true even for a mobile network that is not connected, so state must
        // also not be NONE; Wi-Fi was already ruled out above.
        return isMobile(context) && state != NONE ? "mobile_enable" : "other_unable";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active, and callers treat both as
        // no connection.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
