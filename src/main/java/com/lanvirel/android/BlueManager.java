/*
 * Drives Bluetooth-based Wi-Fi provisioning of a device through the BTConfig library from one
 * shared instance. startScan sets the home AP BSSID check and creates BTConfig, a BTConfigThread
 * whose handler runs the commands sent through Cmd4BTConfigThread, and a BTConfigStateTimer that
 * polls BTConfig with that handler. Scan results reach blueDeviceOnReceiver through
 * blueSmartOnReceiver. startSmart stores the credentials and resets the per-attempt flags, and
 * startConnect connects to a chosen device MAC. Progress then arrives at
 * blueDeviceConnectOnReceiver, which sends the AP profile once connected and reports the final
 * status once; onDestory tears all of it down.
 */
package com.lanvirel.android;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.lanvirel.android.configuration.TTDataUtils;
import com.lanvirel.android.receiver.BlueDeviceConnectOnReceiver;
import com.lanvirel.android.receiver.BlueDeviceOnReceiver;
import com.lanvirel.android.receiver.BlueSmartOnReceiver;
import com.lanvirel.android.thread.BTConfigStateTimer;
import com.lanvirel.android.thread.BTConfigThread;
import com.lanvirel.android.thread.Cmd4BTConfigThread;
import com.rtk.btconfigbluetooth.BTBle.BTBle;
import com.rtk.btconfigbluetooth.BTConfig.BTConfig;
import com.rtk.btconfigbluetooth.ScanResults.ScanObj;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BlueManager {
    private static volatile BlueManager instance = null;

    private Context mContext;
    private BlueDeviceOnReceiver blueDeviceOnReceiver = null;
    private BTBle btBle = null;
    private BTConfig btConfig = null;
    /**
     * The worker thread and its handler are created once and shared by the scan, smart and connect
     * calls until onDestory clears them.
     */
    public BTConfigThread mBTConfigThread;
    public List<ScanObj> mExtendAPScanObjs = new ArrayList<>();
    private String blueMac = "";
    private BTConfigStateTimer btConfigStateTimer = null;
    /**
     * Encoded AP profile, built on connection and handed to both the timer and the worker thread.
     */
    private byte[] mRemoteAPBuf = null;
    private byte sendEncrpyt = 0;
    private String ssid = "";
    private String password = "";
    private String bssid = "";
    public Handler mBTConfigHandler;

    /**
     * Method-level synchronization already serialises the null check, so only one instance is
     * created.
     */
    public static synchronized BlueManager getInstance() {

        if (instance == null) {
            synchronized (BlueManager.class) {
                instance = new BlueManager();
            }
        }
        return instance;
    }

    public void init(Context mContext) {
        this.mContext = mContext;
    }

    public void setBlueDeviceOnReceiver(BlueDeviceOnReceiver blueDeviceOnReceiver) {
        this.blueDeviceOnReceiver = blueDeviceOnReceiver;
    }


    /**
     * Only the device list callback is forwarded; the other three callbacks ignore their events.
     */
    BlueSmartOnReceiver blueSmartOnReceiver = new BlueSmartOnReceiver() {
        @Override
        public void onReceiverBlueDevice(List<ScanObj> mExtendAPScans) throws Exception {
            if (blueDeviceOnReceiver != null) {
                blueDeviceOnReceiver.onReceiverBlueDevice(mExtendAPScans);
            }

        }

        @Override
        public void onReceiverClinetBlueTDevice(int errode, String error, String success) throws Exception {

        }

        @Override
        public void onReceiverSmartWifiToBTDevice(int errode, String error) throws Exception {

        }

        @Override
        public void onReceiverOnDestory() throws Exception {

        }
    };
    //是否连接
    boolean isConnect = false;

    /**
     * Set once a final status has been reported for an attempt; startSmart resets it.
     */
    boolean isSuccess = false;

    public void startScan(String current_bssid) {
        // A null or all-zero BSSID turns the home AP check off and uses a zeroed 6-byte BSSID;
        // otherwise the MAC text is converted to bytes.
        if (current_bssid == null || current_bssid.equals("00:00:00:00:00:00")) {
            BTConfig.check_HomeAP = 0;
            BTConfig.Check_HomeAP_BSSID = new byte[6];
        } else {
            BTConfig.check_HomeAP = 1;
            BTConfig.Check_HomeAP_BSSID = TTDataUtils.MacToByteArray(current_bssid);
        }

        if (btConfig == null) {
            btConfig = new BTConfig(mContext);
        }
        btConfig.setBlueDeviceOnReceiver(blueSmartOnReceiver);
        // The thread is given the current btConfig, so btConfig is created first; the handler is
        // read only after the thread has started.
        if (mBTConfigThread == null) {

            mBTConfigThread = new BTConfigThread("BTConfig");
            mBTConfigThread.hBTConfig = btConfig;
            mBTConfigThread.start();
        }
        if (mBTConfigHandler == null) {

            mBTConfigHandler = mBTConfigThread.getHandler();
        }

        if (btConfigStateTimer == null) {
            btConfigStateTimer = new BTConfigStateTimer();
        }
        btConfigStateTimer.setBlueDeviceConnectOnReceiver(blueDeviceConnectOnReceiver);
        // The state is reset to -1 before the timer starts polling it, and command 1 is queued
        // last, once the handler and the timer exist.
        btConfig.getWlanScanResults(0);
        btConfig.setBTConfigState(-1);
        btConfigStateTimer.startCheckStatusTimer(btConfig, mBTConfigHandler);
        Cmd4BTConfigThread.sendCommonCmd(1, mBTConfigHandler);

    }

    /**
     * Creating the thread or the timer here reads btConfig, so a previous startScan or
     * startConnect is expected to have created it.
     */
    public void startSmart(String ssid, String bssid, String password) {


        if (mBTConfigThread == null) {

            mBTConfigThread = new BTConfigThread("BTConfig");
            mBTConfigThread.hBTConfig = btConfig;
            mBTConfigThread.start();
        }
        if (mBTConfigHandler == null) {
            mBTConfigHandler = mBTConfigThread.getHandler();
        }

        if (btConfigStateTimer == null) {
            btConfigStateTimer = new BTConfigStateTimer();
            btConfig.setBTConfigState(-1);
            btConfigStateTimer.startCheckStatusTimer(btConfig, mBTConfigHandler);
        }
        btConfigStateTimer.setBlueDeviceConnectOnReceiver(blueDeviceConnectOnReceiver);
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        // Clearing these lets the connect and result callbacks act again for the new attempt; a
        // tmpConnectStatus of 0 counts as neither success nor a wrong password.
        tmpConnectStatus = 0;
        isConnect = false;
        isSuccess = false;
        if (btConfig == null) {
            btConfig = new BTConfig(mContext);
        }


    }

    /**
     * Any exception is only printed, so the caller gets no signal that the connect command was not
     * queued.
     */
    public void startConnect(String blueMac) {
        try {
            if (btConfig == null) {
                btConfig = new BTConfig(mContext);
            }
            if (mBTConfigThread == null) {

                mBTConfigThread = new BTConfigThread("BTConfig");
                mBTConfigThread.hBTConfig = btConfig;
                mBTConfigThread.start();
            }
            if (mBTConfigHandler == null) {

                mBTConfigHandler = mBTConfigThread.getHandler();
            }

            if (btConfigStateTimer == null) {
                btConfigStateTimer = new BTConfigStateTimer();
                btConfig.setBTConfigState(-1);
                btConfigStateTimer.startCheckStatusTimer(btConfig, mBTConfigHandler);
            }
            this.blueMac = blueMac;

            btConfig.setBlueDeviceOnReceiver(blueSmartOnReceiver);
            Cmd4BTConfigThread.sendConnectBTCmd(blueMac, mBTConfigHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BlueDeviceConnectOnReceiver blueDeviceConnectOnReceiver = new BlueDeviceConnectOnReceiver() {
        @Override
        public void onConnectOnReceiver(int errode, String error) {
            // Guarded by isConnect so that the profile is built and sent at most once per attempt,
            // even if the connection is reported repeatedly.
            if (isConnect == false) {
                isConnect = true;
                // Only encrypt values 0, 1 and 2 are copied; any other value leaves sendEncrpyt at
                // its previous value, which starts at 0.
                if (BTConfig.mHomeAP_encrypt == 0) {
                    sendEncrpyt = 0;
                } else if (BTConfig.mHomeAP_encrypt == 1) {
                    sendEncrpyt = 1;
                } else if (BTConfig.mHomeAP_encrypt == 2) {
                    sendEncrpyt = 2;
                }
                // Band and encryption come from static BTConfig fields, and the credentials come
                // from the last startSmart.
                mRemoteAPBuf = TTDataUtils.constructAPProfile((byte) BTConfig.mHomeAP_band, sendEncrpyt, ssid, bssid, password);


                // If no profile is built, nothing is sent and isConnect stays true, so this
                // attempt sends nothing more until startSmart runs again.
                if (mRemoteAPBuf != null) {
                    btConfigStateTimer.setmRemoteAPBuf(mRemoteAPBuf);
                    Cmd4BTConfigThread.sendAPProfileCmd(mRemoteAPBuf, mBTConfigHandler);
                    Cmd4BTConfigThread.sendCommonCmd(25, mBTConfigHandler);

                }
            }
        }

        @Override
        public void onSuccessOnReceiver(int errode, String error, String success) {

        }

        @Override
        public void onSearchAPOnReceiver() {

            // May refresh tmpConnectStatus from the first extended AP before deciding what to
            // report.
            updateExtendedAPInfo();
            // While any extended AP is still configuring, no result is reported and isSuccess is
            // left unchanged, so a later callback can still report.
            if (extendedAPConfiguring) {
                return;
            }
            // Example: a first extended AP status of 4 reports code 1, a status of 15 reports -1,
            // and any other value, including 0 when the list was empty, reports -2.
            if (isSuccess == false) {
                isSuccess = true;
                // 4: 配置成功, 15: 密码错误
                if (tmpConnectStatus == 4) {
                    if (blueDeviceOnReceiver != null) {
                        try {
                            blueDeviceOnReceiver.onReceiverBlueConnect(1, "", blueMac);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Only success ends the session: the state is reset, the socket is closed and
                    // the timer is stopped and dropped, so the next startSmart or startConnect
                    // creates a fresh timer.
                    btConfig.setBTConfigState(-1);
                    btConfig.disconnectBTSocket();
                    if (btConfigStateTimer != null) {
                        btConfigStateTimer.stopCheckStatusTimer();
                        btConfigStateTimer = null;
                    }

                } else if (tmpConnectStatus == 15) {
                    if (blueDeviceOnReceiver != null) {
                        try {
                            blueDeviceOnReceiver.onReceiverBlueConnect(-1, "password is error", blueMac);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    if (blueDeviceOnReceiver != null) {
                        try {
                            blueDeviceOnReceiver.onReceiverBlueConnect(-2, "配置失败", blueMac);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        }
    };

    /**
     * Returns true only when the home AP encryption value is 0; any other value gives false.
     */
    public boolean isCheckPassword() {
        boolean isAPProfileRight = false;
        if (BTConfig.mHomeAP_encrypt == 0) {
            isAPProfileRight = true;
        }
        return isAPProfileRight;
    }

    public boolean isBlueToothOpen() {
        BluetoothManager mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

        if (mBluetoothManager != null && mBluetoothManager.getAdapter().isEnabled())
            return true;
        return false;
    }

    public void startBluetooth(Activity activity, int code) {
        // 请求打开 Bluetooth
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back to the activity's onActivityResult with this request code.
        activity.startActivityForResult(enableBtIntent, code);
    }

    /**
     * Connect status of the first extended AP; 4 and 15 are handled specially, and other values
     * are reported as failure.
     */
    byte tmpConnectStatus = 0;

    /**
     * True when the last refresh met an extended AP whose configure status is 0x00.
     */
    private boolean extendedAPConfiguring = false;

    /**
     * Rebuilds mExtendAPScanObjs from btConfig's list and skips nulls. It stops at the first entry
     * with configure status 0x00, which leaves the list partial and tmpConnectStatus unchanged. An
     * empty result also leaves tmpConnectStatus as it was.
     */
    public void updateExtendedAPInfo() {
        int i;
        List<ScanObj> tmpExtendedAPs;
        tmpExtendedAPs = btConfig.getExtendAPObjs();
        mExtendAPScanObjs.clear();
        extendedAPConfiguring = false;
        for (i = 0; i < tmpExtendedAPs.size(); i++) {
            if (tmpExtendedAPs.get(i) != null) {

                if (tmpExtendedAPs.get(i).getConfigureStatus() == 0x00) {
                    extendedAPConfiguring = true;
                    return;
                }
                mExtendAPScanObjs.add(tmpExtendedAPs.get(i));
            }
        }

        if (mExtendAPScanObjs.isEmpty()) {
            return;
        }
        tmpConnectStatus = mExtendAPScanObjs.get(0).getConnectStatus();
        Log.e("updateExtendedAPInfo", "tmpConnectStatus" + tmpConnectStatus);
    }


    public void disconnect() throws Exception {
        // Queues command 255 on the worker handler, so it needs the handler created by one of the
        // start calls.
        Cmd4BTConfigThread.sendCommonCmd(255, mBTConfigHandler);
    }

    public BTConfig getBtConfig() {
        return btConfig;
    }

    public void cancleScan() throws Exception {
        if (btConfig != null) {
            // Does nothing before btConfig exists.
            btConfig.getBTBle().cancelBTScan();
        }


    }

    /**
     * Stops the timer first, then clears the pending messages on the handlers and drops the
     * references, then closes the socket. Exceptions are swallowed. The singleton itself remains,
     * and a later startScan rebuilds everything.
     */
    public void onDestory() throws Exception {
        try {

            if (btConfigStateTimer != null) {
                btConfigStateTimer.stopCheckStatusTimer();
                btConfigStateTimer = null;
            }
            if (mBTConfigHandler != null) {

                mBTConfigHandler.removeCallbacksAndMessages(null);
                mBTConfigHandler = null;
            }
            if (mBTConfigThread != null) {
                mBTConfigThread.getHandler().removeCallbacksAndMessages(null);
                mBTConfigThread = null;
            }

            if (btConfig != null) {
                btConfig.setBTConfigState(-1);
                btConfig.disconnectBTSocket();
                btConfig = null;
            }
        } catch (Exception e) {

        }


    }
}
