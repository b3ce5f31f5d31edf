package com.lanvirel.android.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;

import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The app's Bluetooth LE link to its BLE devices: the raw LE scan, one GATT connection per device,
 * commands written to the device's data characteristic and its notifications, reported through
 * IBluetoothCallBack. writeData goes to the device connected last. A GATT link takes one
 * operation at a time, so writes are queued and each waits for the previous one to be confirmed.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MiotBluetoothManager {

    /** A scan stops by itself after this long. */
    public static final long SCAN_PERIOD = 10000;

    private static volatile MiotBluetoothManager instance = null;

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private IBluetoothCallBack mIBluetoothCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScanning = false;

    /** One link per device MAC, connected or connecting. */
    private final Map<String, Link> mLinks = new HashMap<>();
    private String mCurrentMac = null;

    public static MiotBluetoothManager getInstance() {
        if (instance == null) {
            synchronized (MiotBluetoothManager.class) {
                if (instance == null) {
                    instance = new MiotBluetoothManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * Before init() the default adapter is used, so pages that connect without init() still work.
     */
    private BluetoothAdapter getAdapter() {
        return mBluetoothAdapter != null ? mBluetoothAdapter : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isEnable() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void startBluetooth(Activity activity, int requestCode) {
        // 请求打开 Bluetooth
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, requestCode);
    }

    public void setLeScanCallback(BluetoothAdapter.LeScanCallback leScanCallback) {
        mLeScanCallback = leScanCallback;
    }

    public void setIBluetoothCallBack(IBluetoothCallBack callBack) {
        mIBluetoothCallBack = callBack;
    }

    /**
     * Passes each scan hit to the callback set last, so the scan need not restart when it changes.
     */
    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BluetoothAdapter.LeScanCallback callback = mLeScanCallback;
            if (callback != null) {
                callback.onLeScan(device, rssi, scanRecord);
            }
        }
    };

    private final Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            stopSanBle();
        }
    };

    /**
     * true scans for SCAN_PERIOD (a running scan gets a new period), false stops the scan.
     */
    public synchronized void scanBluetoothDevice(boolean enable) {
        BluetoothAdapter adapter = getAdapter();
        if (!enable || adapter == null) {
            stopSanBle();
            return;
        }
        mHandler.removeCallbacks(mStopScan);
        mHandler.postDelayed(mStopScan, SCAN_PERIOD);
        if (!mScanning) {
            mScanning = adapter.startLeScan(mScanCallback);
        }
    }

    public synchronized void stopSanBle() {
        mHandler.removeCallbacks(mStopScan);
        if (mScanning) {
            mScanning = false;
            getAdapter().stopLeScan(mScanCallback);
        }
    }

    /**
     * Connects to the device with this MAC. A device already connected or connecting is left as
     * it is, as scan hits ask for the same device again and again.
     */
    public synchronized boolean connect(String mac) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase())) {
            return false;
        }
        mac = mac.toUpperCase();
        if (mLinks.containsKey(mac)) {
            return true;
        }
        // The context is not used by the stack, so connecting before init() is fine.
        BluetoothGatt gatt = adapter.getRemoteDevice(mac).connectGatt(mContext, false, mGattCallback);
        if (gatt == null) {
            return false;
        }
        mLinks.put(mac, new Link(gatt));
        return true;
    }

    /**
     * A connected device reports the disconnection through onGattConnect(mac, false); an attempt
     * still under way is just dropped.
     */
    public synchronized void disconnect(String mac) {
        Link link = mac == null ? null : mLinks.get(mac.toUpperCase());
        if (link == null) {
            return;
        }
        if ("1".equals(Utils.getGATTState(mac))) {
            link.gatt.disconnect();
        } else {
            release(link.gatt);
        }
    }

    /**
     * Stops the scan and closes every connection, without callbacks.
     */
    public synchronized void close() {
        stopSanBle();
        for (Link link : new ArrayList<>(mLinks.values())) {
            Utils.setGATTState(link.gatt.getDevice().getAddress(), false);
            release(link.gatt);
        }
        mCurrentMac = null;
    }

    /**
     * Queues one chunk for the device connected last; false when it has no writable
     * characteristic (not connected, or services not discovered yet).
     */
    public synchronized boolean writeData(byte[] data) {
        Link link = mCurrentMac == null ? null : mLinks.get(mCurrentMac);
        if (link == null || link.write == null) {
            return false;
        }
        link.queue.add(data);
        writeNext(link);
        return true;
    }

    private synchronized void writeNext(Link link) {
        while (!link.busy && !link.queue.isEmpty()) {
            link.write.setValue(link.queue.poll());
            // Set first: the confirmation may come before writeCharacteristic returns.
            link.busy = true;
            if (!link.gatt.writeCharacteristic(link.write)) {
                link.busy = false;
            }
        }
    }

    /**
     * The link of this gatt, or null for one already released.
     */
    private synchronized Link linkOf(BluetoothGatt gatt) {
        Link link = mLinks.get(gatt.getDevice().getAddress());
        return link != null && link.gatt == gatt ? link : null;
    }

    private synchronized void release(BluetoothGatt gatt) {
        if (linkOf(gatt) != null) {
            mLinks.remove(gatt.getDevice().getAddress());
        }
        gatt.close();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String mac = gatt.getDevice().getAddress();
            boolean connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            synchronized (MiotBluetoothManager.this) {
                if (connected) {
                    mCurrentMac = mac;
                } else {
                    release(gatt);
                }
            }
            Utils.setGATTState(mac, connected);
            IBluetoothCallBack callBack = mIBluetoothCallBack;
            if (callBack != null) {
                callBack.onGattConnect(mac, connected);
            }
            if (connected) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Link link = linkOf(gatt);
            BluetoothGattCharacteristic write = null;
            if (link != null && status == BluetoothGatt.GATT_SUCCESS) {
                write = Utils.findCharacteristic(gatt, BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
                BluetoothGattCharacteristic notify = Utils.findCharacteristic(gatt, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE);
                synchronized (MiotBluetoothManager.this) {
                    link.write = write;
                    if (notify != null) {
                        // Writes wait until the descriptor write is confirmed.
                        link.busy = true;
                        if (!Utils.enableNotification(gatt, notify)) {
                            link.busy = false;
                        }
                    }
                }
            }
            IBluetoothCallBack callBack = mIBluetoothCallBack;
            if (callBack != null) {
                callBack.onDiscoverGattService(write != null);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            confirmed(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            IBluetoothCallBack callBack = mIBluetoothCallBack;
            if (callBack != null) {
                callBack.onCharacteristicWrite(gatt, characteristic, status);
            }
            confirmed(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            IBluetoothCallBack callBack = mIBluetoothCallBack;
            if (callBack != null) {
                callBack.onCharacteristicChanged(gatt, characteristic);
            }
        }
    };

    /**
     * The operation under way on this link is done: send what waits.
     */
    private synchronized void confirmed(BluetoothGatt gatt) {
        Link link = linkOf(gatt);
        if (link != null) {
            link.busy = false;
            writeNext(link);
        }
    }

    private static class Link {
        final BluetoothGatt gatt;
        BluetoothGattCharacteristic write;
        final LinkedList<byte[]> queue = new LinkedList<>();
        boolean busy = false;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
        }
    }
}
