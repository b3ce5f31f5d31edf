package com.lanvirel.android.autolayout.view.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales sizes taken from the design (750 x 1334 px) to this screen: a design size times the
 * percent per pixel gives screen pixels.
 */
public class AutoUtils {

    public static final int DESIGN_WIDTH = 750;
    public static final int DESIGN_HEIGHT = 1334;

    /** Screen pixels per design pixel across the screen's short side. */
    public static float getPercentWidth1px() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) * 1.0f / DESIGN_WIDTH;
    }

    /** Screen pixels per design pixel along the screen's long side. */
    public static float getPercentHeight1px() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) * 1.0f / DESIGN_HEIGHT;
    }
}
