/*
 * Stand-in for the videogo EZOpen SDK player (EZVIZ cameras): live view and SD-card playback of a
 * simulated camera drawn on the SurfaceHolder, with the handler messages the screens wait for
 * (125-127 progress, 102/103 play, 205/206 playback, 113/114/115 talk, 124 PTZ failure), sound and
 * talk switches, a capture of the current picture, and a local recording that writes the stream
 * (the JPEG frames as received, one after another) to a file.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.sim.SimCamera;
import com.videogo.sim.SimCloud;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZPlayer {

    private static final List<EZPlayer> PLAYING = new ArrayList<>();
    private static final long FRAME_MILLIS = 200;

    private final EZOpenSDK sdk;
    private final String serial;
    private final int cameraNo;
    private volatile Handler handler;
    private volatile SurfaceHolder holder;
    private volatile String verifyCode;
    private volatile Thread stream;
    private volatile boolean paused, sound, talking, speaking;
    private volatile long flow;
    private volatile Calendar osd;
    private volatile Bitmap last;
    /** Shown part of the picture as fractions (left, top, right, bottom), null for all of it. */
    private volatile float[] region;
    private OutputStream record;

    EZPlayer(EZOpenSDK sdk, String serial, int cameraNo) {
        this.sdk = sdk;
        this.serial = serial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.holder = holder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        return start(null, null);
    }

    public boolean stopRealPlay() {
        stop();
        return true;
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        return start(file.getStartTime(), file.getStopTime());
    }

    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        return start(startTime, stopTime);
    }

    public boolean stopPlayback() {
        stop();
        return true;
    }

    public boolean pausePlayback() {
        paused = stream != null;
        return paused;
    }

    public boolean resumePlayback() {
        if (stream == null) {
            return false;
        }
        paused = false;
        return true;
    }

    /**
     * No audio plays in this stub: the flag is only stored, whereas the SDK plays the camera's
     * sound while it is on.
     */
    public boolean openSound() {
        sound = true;
        return true;
    }

    public boolean closeSound() {
        sound = false;
        return true;
    }

    /**
     * No microphone or speaker is used here. The flags only drive messages 113 to 115, whereas the
     * SDK carries real two-way audio.
     */
    public boolean startVoiceTalk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    open();
                    talking = true;
                    send(113, 0, null);
                } catch (BaseException e) {
                    send(114, e.getErrorCode(), e.getObject());
                }
            }
        }).start();
        return true;
    }

    public boolean stopVoiceTalk() {
        if (talking) {
            talking = false;
            send(115, 0, null);
        }
        return true;
    }

    /** Half duplex: true while the phone speaks, false while it listens. */
    public void setVoiceTalkStatus(boolean speaking) {
        this.speaking = speaking;
    }

    public synchronized boolean startLocalRecordWithFile(String path) {
        if (stream == null) {
            return false;
        }
        stopLocalRecord();
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            record = new FileOutputStream(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void stopLocalRecord() {
        if (record != null) {
            try {
                record.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            record = null;
        }
    }

    /** The picture shown now, as a copy the caller may recycle; null when nothing plays. */
    public Bitmap capturePicture() {
        Bitmap bmp = last;
        return bmp == null ? null : bmp.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Bytes received since play started. */
    public long getStreamFlow() {
        return flow;
    }

    /** The camera's time on the picture shown, null before the first picture. */
    public Calendar getOSDTime() {
        Calendar time = osd;
        return time == null ? null : (Calendar) time.clone();
    }

    /** Digital zoom: current is where the whole picture would lie, original the view. */
    public void setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        if (!enable) {
            region = null;
            return;
        }
        if (original == null || current == null || current.getWidth() <= 0 || current.getHeight() <= 0) {
            throw SimCloud.error(SimCloud.PARAM_ERROR, "no display region");
        }
        region = new float[]{(original.getLeft() - current.getLeft()) / current.getWidth(),
                (original.getTop() - current.getTop()) / current.getHeight(),
                (original.getRight() - current.getLeft()) / current.getWidth(),
                (original.getBottom() - current.getTop()) / current.getHeight()};
    }

    public void release() {
        stop();
        stopVoiceTalk();
        handler = null;
        holder = null;
    }

    static void ptzFailed(String serial, int errorCode) {
        synchronized (PLAYING) {
            for (EZPlayer player : PLAYING) {
                if (player.serial.equals(serial)) {
                    player.send(124, errorCode, null);
                }
            }
        }
    }

    private SimCamera open() throws BaseException {
        SimCamera c = SimCloud.owned(sdk.token(), serial, true);
        if (!c.online) {
            throw SimCloud.error(SimCloud.PLAY_CONNECT_FAIL, "device offline");
        }
        if (cameraNo != 1) {
            throw SimCloud.error(SimCloud.PARAM_ERROR, "no camera " + cameraNo);
        }
        if (c.encrypted && (verifyCode == null || verifyCode.isEmpty())) {
            throw SimCloud.error(SimCloud.PLAY_CODE_NEEDED, "verify code needed");
        }
        if (c.encrypted && !c.verifyCode.equals(verifyCode)) {
            throw SimCloud.error(SimCloud.PLAY_CODE_WRONG, "wrong verify code");
        }
        return c;
    }

    private synchronized boolean start(final Calendar from, final Calendar to) {
        stop();
        paused = false;
        flow = 0;
        osd = null;
        last = null;
        stream = new Thread() {
            @Override
            public void run() {
                play(from, to, this);
            }
        };
        stream.start();
        return true;
    }

    private void stop() {
        Thread t = stream;
        stream = null;
        if (t != null) {
            t.interrupt();
        }
        stopLocalRecord();
    }

    private void play(Calendar from, Calendar to, Thread self) {
        boolean playback = from != null;
        try {
            for (int what = 125; !playback && what <= 127; what++) {
                send(what, 0, null);
                Thread.sleep(100);
            }
            SimCamera c = open();
            Calendar time = playback ? (Calendar) from.clone() : Calendar.getInstance();
            if (playback && c.records(time, time).isEmpty()) {
                throw SimCloud.error(SimCloud.PLAY_NO_RECORD, "no recording at that time");
            }
            synchronized (PLAYING) {
                PLAYING.add(this);
            }
            send(playback ? 205 : 102, 0, null);
            while (stream == self && (to == null || !time.after(to))) {
                if (!paused) {
                    show(c.frame(time), time);
                    if (playback) {
                        time.add(Calendar.MILLISECOND, (int) FRAME_MILLIS);
                    } else {
                        time = Calendar.getInstance();
                    }
                }
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (BaseException e) {
            send(playback ? 206 : 103, e.getErrorCode(), e.getObject());
        } catch (InterruptedException e) {
            // stopped
        } finally {
            synchronized (PLAYING) {
                PLAYING.remove(this);
            }
        }
    }

    private void show(Bitmap frame, Calendar time) {
        byte[] jpeg = SimCamera.jpeg(frame);
        flow += jpeg.length;
        osd = (Calendar) time.clone();
        last = frame;
        synchronized (this) {
            if (record != null) {
                try {
                    record.write(jpeg);
                } catch (IOException e) {
                    stopLocalRecord();
                }
            }
        }
        SurfaceHolder h = holder;
        Canvas canvas = h == null ? null : h.lockCanvas();
        if (canvas == null) {
            return;
        }
        float[] r = region;
        int w = frame.getWidth(), ht = frame.getHeight();
        Rect src = r == null ? null : new Rect((int) (r[0] * w), (int) (r[1] * ht), (int) (r[2] * w), (int) (r[3] * ht));
        canvas.drawBitmap(frame, src, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        h.unlockCanvasAndPost(canvas);
    }

    private void send(int what, int arg1, Object obj) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }
}
