package com.lanvirel.android.smarthome.house.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colour, transparency and icon shade of the status bar. The context is the screen's Activity;
 * for any other context nothing is changed.
 */
public class StatusBarUtils {

    public static void setColor(Context context, int color) {
        Window window = window(context);
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** Lays the page out under a transparent status bar. */
    public static void setTransparent(Context context) {
        Window window = window(context);
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setColor(context, 0);
        }
    }

    /** Dark icons and text in the status bar (for light backgrounds), or light ones. */
    public static void setTextDark(Context context, boolean dark) {
        Window window = window(context);
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getHeight(Context context) {
        return NavigationBarUtil.getStatusBarHeight(context);
    }

    private static Window window(Context context) {
        return context instanceof Activity ? ((Activity) context).getWindow() : null;
    }
}
