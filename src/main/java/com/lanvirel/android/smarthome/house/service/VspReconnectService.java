/*
 * Logs the stored Cu back in through VspOperation.Login on a worker pool, retrying until it
 * succeeds, and reports the outcome to a static listener. onStartCommand loads the Cu from
 * SharedPreferencesUtil and stops the service when none is stored; otherwise it starts a round by
 * posting message 1002. Each 1002 runs loginCu on the executor, and the worker posts 1001 on
 * success or 1000 on failure. A 1000 schedules another 1002 five seconds later for as long as the
 * executor exists. Success shuts the pool down and clears all pending messages, which ends the
 * loop; onDestroy does the same with shutdownNow.
 */
package com.lanvirel.android.smarthome.house.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvolin.qiaoqiao.VspOperation;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Cu;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * VSP 重新登陆
 */

public class VspReconnectService extends Service {

    /**
     * Static, so it can be set before the service is started and is shared by every instance.
     */
    private static IVspConnectListener sVspConnectListener;

    public static void setIVspConnectListener(IVspConnectListener IVspConnectListener) {
        sVspConnectListener = IVspConnectListener;
    }

    private static SharedPreferencesUtil mPreferencesUtil;
    private ExecutorService mExecutorService;
    private int mConnectedCount = 0;
    /**
     * Cleared when a round starts and set again only on success, so start commands that arrive
     * during retries do not post extra 1002 messages.
     */
    private boolean isLogin = true;

    /**
     * 回调vsp状态
     */
    public interface IVspConnectListener {
        void vspConnectSuccess();

        void vspConnectFail();
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mPreferencesUtil == null) {
            mPreferencesUtil = SharedPreferencesUtil.getInstance(this);
        }
        // Re-read on every start command, so the next round uses the Cu most recently saved.
        mCu = mPreferencesUtil.getCu();
        if (mCu == null) {
            VspReconnectService.this.stopSelf();
        } else {
            if (mExecutorService == null) {
                mExecutorService = Executors.newCachedThreadPool();
            }

            if (isLogin) {
                isLogin = false;
                VspOperation.refreshNetworkByAndroidListener();
                mHandler.sendEmptyMessage(1002);
            }
        }
        // START_STICKY asks the system to recreate a killed service; onStartCommand then runs
        // again and re-reads the Cu.
        return Service.START_STICKY;
    }

    @Nullable
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: {  //vsp连接失败
                    if (mExecutorService != null) {
                        // The null check stops retries once success or onDestroy has dropped the
                        // executor.
                        mHandler.sendEmptyMessageDelayed(1002, 5000);
                    }
                }
                break;
                case 1001: {  //vsp连接成功
                    isLogin = true;
                    // Resetting the count lets a later round report failure again on its own
                    // fourth attempt.
                    mConnectedCount = 0;
                    if (sVspConnectListener != null) {
                        sVspConnectListener.vspConnectSuccess();
                    }
                    if (mExecutorService != null) {
                        mExecutorService.shutdown();
                        mExecutorService = null;
                    }
                    mHandler.removeMessages(1000);
                    mHandler.removeMessages(1001);
                    mHandler.removeMessages(1002);
                }
                break;
                case 1002: {  //重新连接vsp
                    mConnectedCount++;
                    // The failure callback fires only on the fourth attempt of a round: the first
                    // try plus three retries, at least 15 seconds of delays in all. Attempts go on
                    // after that without further callbacks.
                    if (mConnectedCount == 4) {
                        if (sVspConnectListener != null) {
                            sVspConnectListener.vspConnectFail();
                        }
                    }
                    loginCu(mCu);
                }
                break;
            }
        }
    };

    private Cu mCu;

    /**
     * 登陆cu
     */
    public void loginCu(@NonNull final Cu cu) {
        // Expects mExecutorService to be non-null, which holds while a round is active.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; the result goes back through mHandler rather than
                // touching fields here.
                if (VspOperation.Login(cu.getName(), cu.getPassword())) {
                    mHandler.sendEmptyMessage(1001);
                } else {
                    mHandler.sendEmptyMessage(1000);
                }
            }
        });
    }
}
