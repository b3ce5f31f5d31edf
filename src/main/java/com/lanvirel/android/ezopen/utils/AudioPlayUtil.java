/*
 * Plays the system camera sounds for capture and recording through one MediaActionSound held by a
 * lazily built singleton.
 */
package com.lanvirel.android.ezopen.utils;

import android.app.Application;
import android.media.MediaActionSound;

/**
 * 抓图与录像的提示音, 使用系统相机声音
 */
public class AudioPlayUtil {

    public static final int CAPTURE_SOUND = MediaActionSound.SHUTTER_CLICK;
    public static final int RECORD_SOUND = MediaActionSound.START_VIDEO_RECORDING;

    private static AudioPlayUtil instance = null;

    private final MediaActionSound mSound = new MediaActionSound();

    public static synchronized AudioPlayUtil getInstance(Application application) {
        if (instance == null) {
            instance = new AudioPlayUtil();
        }
        return instance;
    }

    /**
     * soundType goes straight to MediaActionSound.play, so it must be one of that class's sound
     * constants, such as CAPTURE_SOUND or RECORD_SOUND.
     */
    public void playAudioFile(int soundType) {
        mSound.play(soundType);
    }
}
