package com.lanvirel.android.thread;

import android.os.Handler;

/**
 * Queues commands on the handler of a BTConfigThread.
 */
public class Cmd4BTConfigThread {

    /**
     * 1 scans for devices, 25 asks the device for its extended AP status, 255 disconnects.
     */
    public static void sendCommonCmd(int cmd, Handler handler) {
        handler.obtainMessage(BTConfigThread.MSG_COMMON_CMD, cmd, 0).sendToTarget();
    }

    public static void sendConnectBTCmd(String mac, Handler handler) {
        handler.obtainMessage(BTConfigThread.MSG_CONNECT_BT, mac).sendToTarget();
    }

    public static void sendAPProfileCmd(byte[] profile, Handler handler) {
        handler.obtainMessage(BTConfigThread.MSG_AP_PROFILE, profile).sendToTarget();
    }
}
