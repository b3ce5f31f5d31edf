/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): small helpers of its sample screens (sizes,
 * toasts, the play view's size, error tips, OSD times).
 */
package com.videogo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {
    private static final String TIME_19 = "yyyy-MM-dd HH:mm:ss";

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The play view for a picture of height/width ratio: in portrait the given size, in landscape
     * as large as fits the screen, keeping the ratio.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(float ratio, int orientation, int width, int height,
                                                            int screenWidth, int screenHeight) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return new RelativeLayout.LayoutParams(width, height);
        }
        int w = screenWidth, h = (int) (screenWidth * ratio);
        if (h > screenHeight) {
            h = screenHeight;
            w = (int) (screenHeight / ratio);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    public static String getErrorTip(Context context, int resId, int errorCode) {
        return context.getString(resId) + " (" + errorCode + ")";
    }

    public static String OSD2Time(Calendar osd) {
        return new SimpleDateFormat(TIME_19, Locale.US).format(osd.getTime());
    }

    /** Millis of a "yyyy-MM-dd HH:mm:ss" time, 0 when it does not parse. */
    public static long get19TimeInMillis(String time) {
        try {
            return new SimpleDateFormat(TIME_19, Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
