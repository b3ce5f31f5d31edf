/*
 * Converts between the current time, "yyyy-MM-dd HH:mm:ss" strings and epoch milliseconds. Each
 * call makes a new SimpleDateFormat, which uses the device's default time zone and locale.
 */
package com.lanvirel.android.smarthome.house.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * 获取系统时间
     * @return 返回当前时间
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 转换时间
     * @param date 时间
     * @return 毫秒数，解析失败时为0
     */
    public static long timeFormatToMillis(String date) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millionSeconds = 0;
        Date d;
        try {
            // Default lenient parsing applies, so an out-of-range field such as month 13 rolls
            // over into the next year instead of failing. A ParseException is logged and leaves 0.
            d = sdr.parse(date);//毫秒
            millionSeconds = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millionSeconds;
    }


    /**
     * 转换时间
     * @param times 时间戳
     * @param format 格式
     * @return 格式化后的时间
     */
    public static String MillistimeToFormat(long times, String format) {
        // An invalid pattern throws IllegalArgumentException here.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // The long is boxed to Long, which DateFormat.format(Object) takes as milliseconds since
        // the epoch.
        String timeReturn = simpleDateFormat.format(times);
        return timeReturn;
    }
}
