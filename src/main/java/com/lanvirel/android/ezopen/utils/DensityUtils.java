/*
 * Reads the screen size in pixels and converts dp to px from the context's display metrics. dip2px
 * multiplies by density, so 10 dp on a screen of density 3.0 gives 30.0, unrounded.
 */
package com.lanvirel.android.ezopen.utils;

import android.content.Context;

public class DensityUtils {

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
