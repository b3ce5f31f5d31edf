/*
 * Stand-in for the Realtek BTConfig SDK (com.rtk.btconfigbluetooth), in the maker's modified form
 * that reports to BlueSmartOnReceiver: Wi-Fi provisioning of one device over Bluetooth, talking to
 * a plain simulated device protocol on an RFCOMM socket (Android's BluetoothSocket).
 * Frames are [code][payload length][payload].
 *   phone to device: 2 asks for the Wi-Fi survey, 3 carries the AP profile (TTDataUtils),
 *   25 asks for the extended AP status, 255 says goodbye.
 *   device to phone: 2 the survey, 25 the extended AP status, each a run of entries
 *   [MAC 6][a][b][SSID length][SSID], where a/b are band/encryption in the survey and
 *   configure/connect status in the extended AP status (configure 0 = still working).
 * Command 1 is the Bluetooth LE scan for devices (BTBle). Receivers are called on the main thread.
 * State: -1 idle, 1 connected (survey read), 2 extended AP status final (every entry configured).
 */
package com.rtk.btconfigbluetooth.BTConfig;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.lanvirel.android.receiver.BlueSmartOnReceiver;
import com.rtk.btconfigbluetooth.BTBle.BTBle;
import com.rtk.btconfigbluetooth.ScanResults.ScanObj;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BTConfig {

    public static final int STATE_CONNECTED = 1;
    public static final int STATE_EXTEND_AP = 2;

    public static final int CMD_SCAN = 1;
    public static final int CMD_WLAN_SURVEY = 2;
    public static final int CMD_AP_PROFILE = 3;
    public static final int CMD_EXTEND_AP = 25;
    public static final int CMD_DISCONNECT = 255;

    /** Serial port profile, the service the device listens on. */
    public static final UUID BTCONFIG_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** 1: take band and encryption from the survey entry whose BSSID is Check_HomeAP_BSSID. */
    public static int check_HomeAP = 0;
    public static byte[] Check_HomeAP_BSSID = new byte[6];
    public static int mHomeAP_encrypt = 0;
    public static int mHomeAP_band = 0;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final BluetoothAdapter mAdapter;
    private final BTBle mBTBle;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BlueSmartOnReceiver mReceiver;
    private volatile int mState = -1;
    private final List<ScanObj> mBTDevices = new ArrayList<>();
    private volatile List<ScanObj> mWlanScanResults = new ArrayList<>();
    private volatile List<ScanObj> mExtendAPObjs = new ArrayList<>();
    private volatile BluetoothSocket mSocket;
    private OutputStream mOut;

    public BTConfig(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        mBTBle = new BTBle(mAdapter);
    }

    public void setBlueDeviceOnReceiver(BlueSmartOnReceiver receiver) {
        mReceiver = receiver;
    }

    public BTBle getBTBle() {
        return mBTBle;
    }

    public int getBTConfigState() {
        return mState;
    }

    public void setBTConfigState(int state) {
        mState = state;
    }

    public List<ScanObj> getExtendAPObjs() {
        return mExtendAPObjs;
    }

    /**
     * The APs of the device's last Wi-Fi survey on one band (0 = 2.4 GHz, 1 = 5 GHz).
     */
    public List<ScanObj> getWlanScanResults(int band) {
        List<ScanObj> list = new ArrayList<>();
        for (ScanObj obj : mWlanScanResults) {
            if (obj.getBand() == band) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * Command 1 scans for devices here; any other goes to the connected device.
     */
    public void sendCommonCmd(int cmd) throws IOException {
        if (cmd == CMD_SCAN) {
            startScan();
            return;
        }
        write(cmd, new byte[0]);
        if (cmd == CMD_DISCONNECT) {
            disconnectBTSocket();
        }
    }

    public void sendAPProfile(byte[] profile) {
        int code = 0;
        String message = "";
        try {
            write(CMD_AP_PROFILE, profile);
        } catch (IOException e) {
            code = -1;
            message = e.getMessage();
        }
        final int result = code;
        final String error = message;
        post(new Event() {
            @Override
            public void send(BlueSmartOnReceiver receiver) throws Exception {
                receiver.onReceiverSmartWifiToBTDevice(result, error);
            }
        });
    }

    /**
     * Connects the socket, starts reading the device and asks for its Wi-Fi survey. The scan
     * stops first, as Android advises before a connection.
     */
    public void connectBTSocket(final String mac) {
        disconnectBTSocket();
        mBTBle.cancelBTScan();
        int code = 0;
        String message = "";
        try {
            BluetoothSocket socket = mAdapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BTCONFIG_UUID);
            socket.connect();
            synchronized (this) {
                mSocket = socket;
                mOut = socket.getOutputStream();
            }
            startReader(socket);
            write(CMD_WLAN_SURVEY, new byte[0]);
        } catch (IOException | RuntimeException e) {
            code = -1;
            message = String.valueOf(e.getMessage());
            disconnectBTSocket();
        }
        final int result = code;
        final String error = message;
        post(new Event() {
            @Override
            public void send(BlueSmartOnReceiver receiver) throws Exception {
                receiver.onReceiverClinetBlueTDevice(result, error, mac);
            }
        });
    }

    public void disconnectBTSocket() {
        BluetoothSocket socket;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
            mOut = null;
        }
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        post(new Event() {
            @Override
            public void send(BlueSmartOnReceiver receiver) throws Exception {
                receiver.onReceiverOnDestory();
            }
        });
    }

    private void startScan() {
        synchronized (mBTDevices) {
            mBTDevices.clear();
        }
        mBTBle.startBTScan(new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
                if (TextUtils.isEmpty(name)) {
                    name = result.getDevice().getName();
                }
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                final List<ScanObj> devices;
                synchronized (mBTDevices) {
                    for (ScanObj obj : mBTDevices) {
                        if (obj.getMac().equals(result.getDevice().getAddress())) {
                            return;
                        }
                    }
                    mBTDevices.add(new ScanObj(name, result.getDevice().getAddress(), (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                    devices = new ArrayList<>(mBTDevices);
                }
                post(new Event() {
                    @Override
                    public void send(BlueSmartOnReceiver receiver) throws Exception {
                        receiver.onReceiverBlueDevice(devices);
                    }
                });
            }
        });
    }

    private synchronized void write(int code, byte[] payload) throws IOException {
        if (mOut == null) {
            throw new IOException("not connected");
        }
        byte[] frame = new byte[payload.length + 2];
        frame[0] = (byte) code;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        mOut.write(frame);
        mOut.flush();
    }

    private void startReader(final BluetoothSocket socket) {
        new Thread("BTConfigReader") {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        int code = in.readUnsignedByte();
                        byte[] payload = new byte[in.readUnsignedByte()];
                        in.readFully(payload);
                        onFrame(code, payload);
                    }
                } catch (IOException e) {
                    // The socket closed: from our side, or the device went away.
                    if (socket == mSocket) {
                        disconnectBTSocket();
                    }
                }
            }
        }.start();
    }

    private void onFrame(int code, byte[] payload) {
        List<ScanObj> entries = parseEntries(code, payload);
        if (code == CMD_WLAN_SURVEY) {
            mWlanScanResults = entries;
            String homeBssid = macString(Check_HomeAP_BSSID, 0);
            for (ScanObj ap : entries) {
                if (check_HomeAP == 1 && ap.getMac().equals(homeBssid)) {
                    mHomeAP_band = ap.getBand();
                    mHomeAP_encrypt = ap.getEncrypt();
                }
            }
            mState = STATE_CONNECTED;
        } else if (code == CMD_EXTEND_AP) {
            mExtendAPObjs = entries;
            boolean configured = !entries.isEmpty();
            for (ScanObj ap : entries) {
                configured &= ap.getConfigureStatus() != 0;
            }
            if (configured) {
                mState = STATE_EXTEND_AP;
            }
        }
    }

    private static List<ScanObj> parseEntries(int code, byte[] payload) {
        List<ScanObj> entries = new ArrayList<>();
        int i = 0;
        while (i + 9 <= payload.length) {
            int ssidLength = payload[i + 8] & 0xff;
            if (i + 9 + ssidLength > payload.length) {
                break;
            }
            String ssid = new String(payload, i + 9, ssidLength, UTF8);
            byte a = payload[i + 6];
            byte b = payload[i + 7];
            entries.add(code == CMD_WLAN_SURVEY ? new ScanObj(ssid, macString(payload, i), a, b, (byte) 0, (byte) 0)
                    : new ScanObj(ssid, macString(payload, i), (byte) 0, (byte) 0, a, b));
            i += 9 + ssidLength;
        }
        return entries;
    }

    private static String macString(byte[] bytes, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(i == 0 ? "" : ":").append(String.format("%02X", bytes[offset + i] & 0xff));
        }
        return sb.toString();
    }

    private void post(final Event event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReceiver != null) {
                    try {
                        event.send(mReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private interface Event {
        void send(BlueSmartOnReceiver receiver) throws Exception;
    }
}
