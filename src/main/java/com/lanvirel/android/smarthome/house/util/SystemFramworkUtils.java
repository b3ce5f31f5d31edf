/*
 * Static helpers that play audio from a URL, vibrate the phone, and open an activity, browser or
 * dialer, printing errors instead of throwing them. The Vibrator is looked up once and cached in a
 * static field; onDistory cancels and clears it, so the next btnVibrator looks it up again.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

/**
 *
 * 系统框架工具类
 * 播放音频
 * 手机震动
 */

public class SystemFramworkUtils {
    /**
     * Shared by all callers; null until the first btnVibrator call or after onDistory.
     */
    @Nullable
    static Vibrator vibrator = null;
    /**
     * 使用系统的MediaPlay播放音乐片段
     */
    public static void playerMusic(@Nullable MediaPlayer mediaPlayer, String url) {
        // The parameter is reassigned locally, so a player created here is never handed back. A
        // caller's player that was playing gets released and must not be reused; prepare blocks
        // until the source loads.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.reset();
                }
            } else
                mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            // 同步装载媒体资源
            mediaPlayer.prepare();
            // 播放
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // On a state error, a fresh player is loaded. Its own errors are only printed, and
            // start runs only if it loaded.
            MediaPlayer updateMediaPlayer = new MediaPlayer();
            boolean prepared = false;
            try {
                updateMediaPlayer.setDataSource(url);
                updateMediaPlayer.prepare();
                prepared = true;

            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Releases the fallback player when playback ends.
            if (prepared) {
                updateMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                updateMediaPlayer.start();
            } else {
                updateMediaPlayer.release();
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机震动，获取震动时长
     */
    public static void btnVibrator( @NonNull Context context,String duration){
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }

            // Duration is in milliseconds, e.g. "200" vibrates for 200 ms; a non-numeric string is
            // caught and printed and nothing vibrates.
            int time = Integer.parseInt(duration);
            vibrator.vibrate(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据上下文文和请求类型（例如activity、browser、tel）参数，生成对应的Intent实例
     */
    public static void setIntent(@NonNull String type, @NonNull Context context, @Nullable Class<?> clz, String url) {
        Intent intent = null;
        // An unknown type, or "activity" with a null class, starts nothing. The url goes in the
        // "html_url" extra, a browser view URI, or a "tel:" call, which needs the CALL_PHONE
        // permission.
        switch (type) {
            case "activity":
                if(clz!= null) {
                    intent = new Intent(context, clz);
                    intent.putExtra("html_url", url);
                }
                break;
            case "browser":
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            case "tel":
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + url));
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Cancels any vibration still running.
     */
    public static void onDistory() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
