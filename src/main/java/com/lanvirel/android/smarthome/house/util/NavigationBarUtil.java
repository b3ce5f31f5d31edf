package com.lanvirel.android.smarthome.house.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen, status bar and navigation bar measures, read from the system's own resources.
 */
public class NavigationBarUtil {

    /** Whether the device shows an on-screen navigation bar (no hardware keys). */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    /** The whole screen's height in pixels, bars included. */
    public static int getScreentHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static int getScreentWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /** A tall "full screen" display: the long side more than 1.86 times the short one (18:9 and up). */
    public static boolean isFull(Activity activity) {
        DisplayMetrics metrics = realMetrics(activity);
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        return longSide / shortSide > 1.86f;
    }

    /** Whether the screen has a notch (a display cutout), as the window reports it. */
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
