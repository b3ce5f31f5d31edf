package com.evrivex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;

import com.evrivex.ble.listener.ILinkBlueScanCallBack;
import com.evrivex.ble.listener.ILinkSmartConfigListener;
import com.evrivex.ble.model.BleModelDevice;
import com.lanvirel.android.bluetooth.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The maker's BLE SDK: finds its devices by their advertisement (BleModelDevice) and hands one of
 * them the Wi-Fi credentials over GATT (smart config). Frames on the link are
 * F2 F2 [command][payload length][payload] 7E, written in 20-byte chunks to the device's writable
 * characteristic; the device answers by notification.
 * <ul>
 * <li>0x01, phone to device: [SSID length][SSID][password length][password], UTF-8;</li>
 * <li>0x81, device to phone: [result, 0 = joined the network][device MAC, 6 bytes].</li>
 * </ul>
 * Listeners are called on the main thread.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class EvrivexBluetoothSDK {

    public static final int SMART_CONFIG_SUCCESS = 7015;
    public static final int SMART_CONFIG_FAIL = 7255;
    /** Like HTTP 408. */
    public static final int SMART_CONFIG_TIMEOUT = 7408;

    private static final int CMD_SMART_CONFIG = 0x01;
    private static final int CMD_SMART_CONFIG_ACK = 0x81;
    private static final int CHUNK_SIZE = 20;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static volatile EvrivexBluetoothSDK instance = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The devices of the last scan, by their own MAC. */
    private final Map<String, BleModelDevice> mDevices = new ConcurrentHashMap<>();
    private ILinkBlueScanCallBack mScanCallBack;
    private BluetoothLeScanner mScanner;
    private SmartConfig mSmartConfig;

    public static EvrivexBluetoothSDK getInstance() {
        if (instance == null) {
            synchronized (EvrivexBluetoothSDK.class) {
                if (instance == null) {
                    instance = new EvrivexBluetoothSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Scans until onStopScan(). With Bluetooth off nothing is found.
     */
    public synchronized void startScan(ILinkBlueScanCallBack callBack) {
        onStopScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        mScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (mScanner == null) {
            return;
        }
        mDevices.clear();
        mScanCallBack = callBack;
        mScanner.startScan(mLeScanCallback);
    }

    public synchronized void onStopScan() {
        if (mScanner != null) {
            try {
                mScanner.stopScan(mLeScanCallback);
            } catch (IllegalStateException e) {
                // Bluetooth was turned off meanwhile, which ends the scan anyway.
                e.printStackTrace();
            }
            mScanner = null;
        }
    }

    public BleModelDevice getBleModelDevice(String macAddress) {
        return macAddress == null ? null : mDevices.get(macAddress);
    }

    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            BleModelDevice device = record == null ? null
                    : BleModelDevice.parse(result.getDevice().getAddress(), record.getManufacturerSpecificData(BleModelDevice.COMPANY_ID));
            ILinkBlueScanCallBack callBack = mScanCallBack;
            // Each device is reported once per scan, though it advertises again and again.
            if (device == null || mDevices.putIfAbsent(device.getMacAddress(), device) != null || callBack == null) {
                return;
            }
            try {
                callBack.onScanDevice(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Connects to the device of the last scan with this MAC and sends it the credentials. The
     * listener hears 7015 (with the device's MAC) or 7255, or a time-out after timeoutSeconds.
     * A smart config still under way is stopped.
     */
    public synchronized void startSmartConfig(String macAddress, String ssid, String password, int timeoutSeconds,
                                              ILinkSmartConfigListener listener) {
        if (mSmartConfig != null) {
            onStopSmartConfig(mSmartConfig.mac);
        }
        SmartConfig config = new SmartConfig(macAddress, smartConfigFrame(ssid, password), listener);
        mSmartConfig = config;
        BleModelDevice device = getBleModelDevice(macAddress);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (device == null || adapter == null) {
            config.finish(SMART_CONFIG_FAIL, "device not found", macAddress);
            return;
        }
        mHandler.postDelayed(config, timeoutSeconds * 1000L);
        // The context is not used by the stack.
        config.gatt = adapter.getRemoteDevice(device.getBleAddress()).connectGatt(null, false, config);
    }

    public synchronized void onStopSmartConfig(String macAddress) {
        SmartConfig config = mSmartConfig;
        if (config == null || !config.mac.equals(macAddress)) {
            return;
        }
        mSmartConfig = null;
        mHandler.removeCallbacks(config);
        if (config.gatt != null) {
            config.gatt.disconnect();
            config.gatt.close();
        }
    }

    private static byte[] smartConfigFrame(String ssid, String password) {
        byte[] ssidBytes = (ssid == null ? "" : ssid).getBytes(UTF8);
        byte[] pwdBytes = (password == null ? "" : password).getBytes(UTF8);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(ssidBytes.length);
        payload.write(ssidBytes, 0, ssidBytes.length);
        payload.write(pwdBytes.length);
        payload.write(pwdBytes, 0, pwdBytes.length);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xF2);
        frame.write(0xF2);
        frame.write(CMD_SMART_CONFIG);
        frame.write(payload.size());
        frame.write(payload.toByteArray(), 0, payload.size());
        frame.write(0x7E);
        return frame.toByteArray();
    }

    /**
     * One smart config: the GATT callback of its link, and its time-out.
     */
    private class SmartConfig extends BluetoothGattCallback implements Runnable {
        final String mac;
        final ILinkSmartConfigListener listener;
        final LinkedList<byte[]> chunks = new LinkedList<>();
        final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        BluetoothGatt gatt;
        BluetoothGattCharacteristic write;
        /** Read and set on the main thread only. */
        boolean done = false;

        SmartConfig(String mac, byte[] frame, ILinkSmartConfigListener listener) {
            this.mac = mac;
            this.listener = listener;
            for (int i = 0; i < frame.length; i += CHUNK_SIZE) {
                chunks.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + CHUNK_SIZE)));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A drop is left to the time-out: the device may restart to join the network.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            write = Utils.findCharacteristic(gatt, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
            BluetoothGattCharacteristic notify = Utils.findCharacteristic(gatt, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                    | BluetoothGattCharacteristic.PROPERTY_INDICATE);
            if (write == null || notify == null) {
                finish(SMART_CONFIG_FAIL, "no smart config service", mac);
            } else if (!Utils.enableNotification(gatt, notify)) {
                sendNext(gatt);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            sendNext(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            sendNext(gatt);
        }

        private void sendNext(BluetoothGatt gatt) {
            byte[] chunk;
            synchronized (this) {
                chunk = chunks.poll();
            }
            if (chunk != null) {
                write.setValue(chunk);
                gatt.writeCharacteristic(write);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            byte[] frame;
            synchronized (this) {
                if (value.length > 1 && (value[0] & 0xff) == 0xF2 && (value[1] & 0xff) == 0xF2) {
                    reply.reset();
                }
                reply.write(value, 0, value.length);
                frame = reply.toByteArray();
            }
            // F2 F2 81 07 [result][MAC 6] 7E
            if (frame.length < 12 || (frame[2] & 0xff) != CMD_SMART_CONFIG_ACK || (frame[11] & 0xff) != 0x7E) {
                return;
            }
            StringBuilder deviceMac = new StringBuilder();
            for (int i = 5; i < 11; i++) {
                deviceMac.append(String.format("%02X", frame[i] & 0xff));
            }
            if (frame[4] == 0) {
                finish(SMART_CONFIG_SUCCESS, "success", deviceMac.toString());
            } else {
                finish(SMART_CONFIG_FAIL, "device failed: " + frame[4], deviceMac.toString());
            }
        }

        /** The time-out. */
        @Override
        public void run() {
            if (mSmartConfig != this) {
                return;
            }
            onStopSmartConfig(mac);
            try {
                listener.onLinkSmartConfigTimeOut(SMART_CONFIG_TIMEOUT, "timeout");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports once, on the main thread, unless the config was stopped or timed out meanwhile.
         */
        void finish(final int code, final String message, final String data) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (done || mSmartConfig != SmartConfig.this) {
                        return;
                    }
                    done = true;
                    mHandler.removeCallbacks(SmartConfig.this);
                    try {
                        listener.onLinkSmartConfigListener(code, message, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
