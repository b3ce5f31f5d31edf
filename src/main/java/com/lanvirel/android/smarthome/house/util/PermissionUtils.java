package com.lanvirel.android.smarthome.house.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Which runtime permissions the app holds.
 */
public class PermissionUtils {

    /** The permissions asked at start, as the permission notice lists them. */
    public static final String[] START_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /** The start permissions not held yet, in a list the caller may change. */
    public static List<String> checkPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : START_PERMISSIONS) {
            if (!checkPermissions(activity, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static boolean checkPermissions(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
