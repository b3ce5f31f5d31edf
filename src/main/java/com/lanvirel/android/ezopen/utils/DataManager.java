/*
 * Keeps device verification codes in memory for the life of the process, keyed by serial, behind a
 * lazily created singleton. Writes are synchronized on the instance so that callers on different
 * threads don't corrupt the HashMap.
 */
package com.lanvirel.android.ezopen.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 本次运行中输入过的设备验证码, 按序列号保存
 */
public class DataManager {

    private static DataManager instance = null;

    private final Map<String, String> mVerifyCodes = new HashMap<>();

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * code 为 null 时清除该设备的验证码
     */
    public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        // A later put for the same serial replaces the earlier code rather than adding a second
        // entry.
        if (verifyCode == null) {
            mVerifyCodes.remove(deviceSerial);
        } else {
            mVerifyCodes.put(deviceSerial, verifyCode);
        }
    }
}
