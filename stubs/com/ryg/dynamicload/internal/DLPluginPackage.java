/*
 * Replacement for DynamicLoadApk's loaded plugin (com.ryg): the APK's package info, the class
 * loader over its dex and its resources.
 */
package com.ryg.dynamicload.internal;

import android.content.pm.PackageInfo;
import android.content.res.Resources;

public class DLPluginPackage {

    public final String packageName;
    public final PackageInfo packageInfo;
    public final ClassLoader classLoader;
    /** null when the system could not open the APK's resources; the host's are used then */
    public final Resources resources;

    DLPluginPackage(PackageInfo packageInfo, ClassLoader classLoader, Resources resources) {
        this.packageName = packageInfo.packageName;
        this.packageInfo = packageInfo;
        this.classLoader = classLoader;
        this.resources = resources;
    }
}
