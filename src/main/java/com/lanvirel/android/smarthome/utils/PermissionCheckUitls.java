/*
 * Reports whether the app holds every Wi-Fi, network-state and coarse-location permission listed
 * in SETUP_REQUIRED_PERMISSIONS.
 */
package com.lanvirel.android.smarthome.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionCheckUitls {

    /**
     * Returns false at the first permission that is not granted; it returns true only when all
     * four listed permissions are granted.
     */
    public static boolean checkApPermissions(Context context) {
        for (String permission : SETUP_REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * Also usable as the list to request from the user when the check fails.
     */
    public static final String[] SETUP_REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };
}
