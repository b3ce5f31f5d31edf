/*
 * Offers static helpers for the camera record screens: window setup (status bar colour,
 * keep-screen-on, full screen) and day arithmetic on "yyyy/MM/dd" strings. The date helpers share
 * that one pattern. A string returned by changeDate can therefore be fed back into changeDate,
 * isOverCurrentTime or getRecordTimeStamp. No state is kept between calls.
 */
package com.lanvirel.android.smarthome.house.hkipc;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.lanvirel.android.smarthome.house.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceRecordUtils {


    /**
     * 设置状态栏颜色并保持屏幕常亮
     */
    public static void setStatus(@NonNull Context context) {
        // The context must be an Activity, because the cast fails for any other Context.
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int color = context.getResources().getColor(R.color.white);
        // Both branches do the same work. Clearing the translucent flag and adding the
        // draw-system-bar-backgrounds flag lets setStatusBarColor take effect. Below LOLLIPOP only
        // keep-screen-on is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 日期加减
     *
     * @param day
     * @param b   true 加   false 减
     * @return 新的日期
     */
    public static String changeDate(String nowTime, int day, boolean b) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date newDate;
        if (b) {
            // The long cast keeps the product from overflowing: one day is 86,400,000 ms, so day =
            // 3 gives 259,200,000 ms, while as an int the product passes the int limit once day
            // exceeds 24.
            newDate = new Date(nowDate.getTime() + ((long) day * 24 * 60 * 60 * 1000));
        } else {
            newDate = new Date(nowDate.getTime() - ((long) day * 24 * 60 * 60 * 1000));
        }
        // The result is formatted with the same pattern it was parsed with, so the string
        // round-trips.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String dateStr = simpleDateFormat.format(newDate);
        return dateStr;
    }

    /**
     * 传在的时间 和今天进行对比
     */
    public static boolean isOverCurrentTime(String tv_time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(tv_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only year, month and day are compared, so the time of day on either side is ignored.
        Calendar calendar = Calendar.getInstance();
        Calendar showCalendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        showCalendar.setTime(nowDate);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int showYear = showCalendar.get(Calendar.YEAR);
        int showMonth = showCalendar.get(Calendar.MONTH) + 1;
        int showDay = showCalendar.get(Calendar.DAY_OF_MONTH);
        // Each date is packed as Y*10000 + M*100 + D. Month stays below 100 and day below 100, so
        // integer order matches calendar order, and today itself counts as not past.
        if (showYear * 10000 + showMonth * 100 + showDay >= currentYear * 10000 + currentMonth * 100 + currentDay) {
            return true;
        }
        return false;
    }

    /**
     * 全屏设置
     */
    public static void fullScreen(@NonNull Activity activity, boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // FLAG_FULLSCREEN is set on the window attributes, and the attributes are written back
            // with setAttributes so the change takes effect.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            // This is the exact inverse of the enable branch: it clears the same two flags in the
            // same way.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Expects text as "yyyy/MM/dd". Fewer than three '/'-separated parts, or a non-numeric part,
     * makes parsing throw. Returns a pair: index 0 is the day's start and index 1 is its end.
     */
    @NonNull
    public static Calendar[] getRecordTimeStamp(@NonNull String text){
        Calendar[] mRecordTimeStamp = new Calendar[2];
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        String[] s = text.split("/");
        startTime.set(Calendar.YEAR, Integer.parseInt(s[0]));
        // Calendar months are zero-based, so a "03" month part becomes 2.
        startTime.set(Calendar.MONTH, Integer.parseInt(s[1]) - 1);
        startTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s[2]));
        // Start is 00:00:00 and end is 23:59:59 of the same day, bracketing the whole day for a
        // record search.
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.YEAR, Integer.parseInt(s[0]));
        endTime.set(Calendar.MONTH,Integer.parseInt(s[1]) - 1);
        endTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s[2]));
        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 59);
        endTime.set(Calendar.SECOND, 59);
        mRecordTimeStamp[0] = startTime;
        mRecordTimeStamp[1] = endTime;
        return mRecordTimeStamp;
    }
}
