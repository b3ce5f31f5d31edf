/*
 * Stand-in for the EZVIZ camera itself, behind the videogo EZOpen SDK stand-in: one simulated
 * camera with its state (Wi-Fi, owner, encryption, switches, pan/tilt, SD card), a few recordings
 * a day on its card, and the picture it sends (drawn frames with the OSD time).
 */
package com.videogo.sim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SimCamera {

    /** What the camera records on its card each day: start hour, minute, length in seconds. */
    static final int[][] DAILY_RECORDS = {{7, 30, 15 * 60}, {12, 0, 20 * 60}, {18, 40, 30 * 60}};
    /** Pan and tilt limits in degrees, and one PTZ step at speed 1. */
    public static final int PAN_LIMIT = 170, TILT_LIMIT = 30, PTZ_STEP = 10;
    /** Formatting the card takes this long. */
    static final long FORMAT_MILLIS = 2000;

    public final String serial;
    public final String verifyCode;
    public String name;
    public String version = "V5.3.0 build 200101";
    /** On the home Wi-Fi and registered with the cloud. */
    public volatile boolean online;
    public String ssid;
    /** Access token of the account the camera is added to, null when free. */
    public volatile String owner;
    public volatile boolean encrypted = true;
    public volatile boolean defence;
    public volatile boolean flipped;
    /** The privacy shade (lens cover), switched through the cloud's open API. */
    public volatile boolean shaded;
    public volatile int videoLevel = 2;
    public volatile int pan, tilt;
    /** 0 normal, 2 needs formatting (3, formatting, comes from a running format). */
    public volatile int sdStatus = 0;
    long formatStart = -1;

    public SimCamera(String serial, String verifyCode) {
        this.serial = serial;
        this.verifyCode = verifyCode;
        this.name = serial;
    }

    public synchronized int storageStatus() {
        if (formatStart >= 0 && System.currentTimeMillis() < formatStart + FORMAT_MILLIS) {
            return 3;
        }
        return sdStatus;
    }

    public synchronized void format() {
        formatStart = System.currentTimeMillis();
        sdStatus = 0;
    }

    /** The recordings on the card between start and end that are finished or running by now. */
    public synchronized List<Calendar[]> records(Calendar start, Calendar end) {
        List<Calendar[]> list = new ArrayList<>();
        if (storageStatus() != 0) {
            return list;
        }
        long now = System.currentTimeMillis();
        Calendar day = (Calendar) start.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (; !day.after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (int[] r : DAILY_RECORDS) {
                Calendar s = (Calendar) day.clone();
                s.set(Calendar.HOUR_OF_DAY, r[0]);
                s.set(Calendar.MINUTE, r[1]);
                Calendar e = (Calendar) s.clone();
                e.add(Calendar.SECOND, r[2]);
                // formatting erased what was recorded before it
                if (s.getTimeInMillis() > now || s.getTimeInMillis() < formatStart
                        || e.before(start) || s.after(end)) {
                    continue;
                }
                if (e.getTimeInMillis() > now) {
                    e.setTimeInMillis(now);
                }
                list.add(new Calendar[]{s, e});
            }
        }
        return list;
    }

    /** Moves by the given degrees, stopping at the limits; false when already at the limit. */
    public synchronized boolean move(int dPan, int dTilt) {
        int p = Math.max(-PAN_LIMIT, Math.min(PAN_LIMIT, pan + dPan));
        int t = Math.max(-TILT_LIMIT, Math.min(TILT_LIMIT, tilt + dTilt));
        if (p == pan && t == tilt) {
            return false;
        }
        pan = p;
        tilt = t;
        return true;
    }

    /** The picture at the given time: the scene shifted by pan and tilt, the OSD time on top. */
    public Bitmap frame(Calendar osd) {
        int w = videoLevel == 0 ? 320 : videoLevel == 1 ? 640 : 1280;
        Bitmap bmp = Bitmap.createBitmap(w, w * 9 / 16, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        if (flipped) {
            c.scale(1, -1, w / 2f, bmp.getHeight() / 2f);
        }
        c.drawColor(Color.HSVToColor(new float[]{(pan + 180) % 360, 0.4f, 0.5f + tilt / 100f}));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        int cell = w / 8;
        for (int x = (-pan * w / 90) % cell; x < w; x += cell) {
            c.drawLine(x < 0 ? x + cell : x, 0, x < 0 ? x + cell : x, bmp.getHeight(), p);
        }
        for (int y = (tilt * w / 90) % cell; y < bmp.getHeight(); y += cell) {
            c.drawLine(0, y < 0 ? y + cell : y, w, y < 0 ? y + cell : y, p);
        }
        p.setTextSize(w / 24f);
        c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(osd.getTime()),
                w / 40f, w / 20f, p);
        c.drawText(name, w / 40f, bmp.getHeight() - w / 40f, p);
        return bmp;
    }

    public static byte[] jpeg(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
