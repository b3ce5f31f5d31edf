package com.lanvirel.android.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.rtk.btconfigbluetooth.BTConfig.BTConfig;

/**
 * The thread that runs every BTConfig command, one after another, so that socket work stays off
 * the main thread. Cmd4BTConfigThread builds the messages.
 */
public class BTConfigThread extends HandlerThread {

    public static final int MSG_COMMON_CMD = 1;
    public static final int MSG_CONNECT_BT = 2;
    public static final int MSG_AP_PROFILE = 3;

    /** Set before start(). */
    public BTConfig hBTConfig;

    private Handler mHandler;

    public BTConfigThread(String name) {
        super(name);
    }

    /**
     * Call after start(). Always the same handler, made on first use.
     */
    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        switch (msg.what) {
                            case MSG_COMMON_CMD:
                                hBTConfig.sendCommonCmd(msg.arg1);
                                break;
                            case MSG_CONNECT_BT:
                                hBTConfig.connectBTSocket((String) msg.obj);
                                break;
                            case MSG_AP_PROFILE:
                                hBTConfig.sendAPProfile((byte[]) msg.obj);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return mHandler;
    }
}
