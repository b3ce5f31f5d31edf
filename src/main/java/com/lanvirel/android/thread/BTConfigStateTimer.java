package com.lanvirel.android.thread;

import android.os.Handler;
import android.os.Looper;

import com.lanvirel.android.receiver.BlueDeviceConnectOnReceiver;
import com.rtk.btconfigbluetooth.BTConfig.BTConfig;

/**
 * Polls the BTConfig state once a second on the main thread and reports each change to the
 * receiver: connected, then the final extended AP status. While a profile is out and the device
 * has not finished, each tick asks it again for its status (command 25).
 */
public class BTConfigStateTimer {

    public static final long CHECK_PERIOD = 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BlueDeviceConnectOnReceiver mReceiver;
    private BTConfig mBTConfig;
    private Handler mCmdHandler;
    private byte[] mRemoteAPBuf;
    private int mLastState;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            int state = mBTConfig.getBTConfigState();
            if (state != mLastState) {
                mLastState = state;
                if (mReceiver != null && state == BTConfig.STATE_CONNECTED) {
                    mReceiver.onConnectOnReceiver(0, "");
                } else if (mReceiver != null && state == BTConfig.STATE_EXTEND_AP) {
                    mReceiver.onSearchAPOnReceiver();
                }
            } else if (state == BTConfig.STATE_CONNECTED && mRemoteAPBuf != null) {
                Cmd4BTConfigThread.sendCommonCmd(BTConfig.CMD_EXTEND_AP, mCmdHandler);
            }
            mMainHandler.postDelayed(this, CHECK_PERIOD);
        }
    };

    public void setBlueDeviceConnectOnReceiver(BlueDeviceConnectOnReceiver receiver) {
        mReceiver = receiver;
    }

    /**
     * The profile just sent; from now on a connected device is asked for its status.
     */
    public void setmRemoteAPBuf(byte[] remoteAPBuf) {
        mRemoteAPBuf = remoteAPBuf;
    }

    /**
     * cmdHandler is the BTConfigThread's, for the status requests.
     */
    public void startCheckStatusTimer(BTConfig btConfig, Handler cmdHandler) {
        mBTConfig = btConfig;
        mCmdHandler = cmdHandler;
        mLastState = btConfig.getBTConfigState();
        mMainHandler.removeCallbacks(mCheck);
        mMainHandler.postDelayed(mCheck, CHECK_PERIOD);
    }

    public void stopCheckStatusTimer() {
        mMainHandler.removeCallbacks(mCheck);
    }
}
