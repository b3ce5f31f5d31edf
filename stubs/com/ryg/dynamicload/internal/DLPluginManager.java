/*
 * Replacement for DynamicLoadApk's DLPluginManager (com.ryg) over DexClassLoader: loadApk opens a
 * plugin APK that is not installed (its dex through a DexClassLoader under the host's "dex" dir,
 * its resources through PackageManager), and startPluginActivity opens one of its activities in
 * DLProxyActivity, the host activity that runs a plugin activity (a DLPlugin).
 */
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.ryg.dynamicload.DLPlugin;
import com.ryg.dynamicload.DLProxyActivity;
import com.ryg.utils.DLUtils;

import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

public class DLPluginManager {

    public static final String EXTRA_PACKAGE = "dl_extra_package";
    public static final String EXTRA_CLASS = "dl_extra_class";

    private static DLPluginManager instance;

    private final Context context;
    private final Map<String, DLPluginPackage> packages = new HashMap<>();

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager(context);
        }
        return instance;
    }

    /** Loads the APK at dexPath (again when it was loaded before, as it may be a new version); null when it is no APK. */
    public synchronized DLPluginPackage loadApk(String dexPath) {
        PackageInfo info = DLUtils.getPackageInfo(context, dexPath);
        if (info == null) {
            return null;
        }
        ClassLoader loader = new DexClassLoader(dexPath, context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(),
                null, context.getClassLoader());
        Resources resources = null;
        if (info.applicationInfo != null) {
            info.applicationInfo.sourceDir = dexPath;
            info.applicationInfo.publicSourceDir = dexPath;
            try {
                resources = context.getPackageManager().getResourcesForApplication(info.applicationInfo);
            } catch (Exception e) {
                // the plugin runs on the host's resources
            }
        }
        DLPluginPackage pluginPackage = new DLPluginPackage(info, loader, resources);
        packages.put(info.packageName, pluginPackage);
        return pluginPackage;
    }

    public synchronized DLPluginPackage getPackage(String packageName) {
        return packages.get(packageName);
    }

    /**
     * Opens the intent's plugin activity (the package's first activity when it names none) in
     * DLProxyActivity; throws when the package was not loaded or the class is no DLPlugin.
     */
    public void startPluginActivity(Context from, DLIntent intent) throws ClassNotFoundException {
        DLPluginPackage pluginPackage = getPackage(intent.getPluginPackage());
        if (pluginPackage == null) {
            throw new IllegalStateException("plugin not loaded: " + intent.getPluginPackage());
        }
        String className = intent.getPluginClass();
        if ((className == null || className.isEmpty()) && pluginPackage.packageInfo.activities != null
                && pluginPackage.packageInfo.activities.length > 0) {
            className = pluginPackage.packageInfo.activities[0].name;
        }
        if (className == null || className.isEmpty()) {
            throw new ClassNotFoundException("no activity in " + pluginPackage.packageName);
        }
        if (!DLPlugin.class.isAssignableFrom(pluginPackage.classLoader.loadClass(className))) {
            throw new ClassNotFoundException(className + " is no plugin activity");
        }
        intent.putExtra(EXTRA_PACKAGE, pluginPackage.packageName);
        intent.putExtra(EXTRA_CLASS, className);
        intent.setClass(from, DLProxyActivity.class);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
