/*
 * Replacement for NotchTools: whether the screen has a notch (display cutout), from the window's
 * insets (Android 9 and later; earlier screens count as without).
 */
package com.notchtools;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public class NotchTools {

    private static final NotchTools FULL_SCREEN = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN;
    }

    public boolean isNotchScreen(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = window.getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
