/*
 * Replacement for DynamicLoadApk's DLUtils (com.ryg): reads a plugin APK's package info from the
 * file, with its activities, through PackageManager.getPackageArchiveInfo.
 */
package com.ryg.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DLUtils {

    /** The APK's package info, or null when the file is missing or no APK. */
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return null;
        }
    }
}
