/*
 * Stand-in for the Realtek BTConfig SDK (com.rtk.btconfigbluetooth), in the maker's modified form:
 * the Bluetooth LE scan that finds devices to provision, on Android's BluetoothLeScanner.
 */
package com.rtk.btconfigbluetooth.BTBle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BTBle {

    private final BluetoothAdapter mAdapter;
    private ScanCallback mScanCallback;

    public BTBle(BluetoothAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * False when Bluetooth is off or missing; a running scan is replaced.
     */
    public synchronized boolean startBTScan(ScanCallback callback) {
        BluetoothLeScanner scanner = mAdapter == null ? null : mAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        cancelBTScan();
        mScanCallback = callback;
        scanner.startScan(callback);
        return true;
    }

    public synchronized void cancelBTScan() {
        BluetoothLeScanner scanner = mAdapter == null ? null : mAdapter.getBluetoothLeScanner();
        if (mScanCallback != null && scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        mScanCallback = null;
    }
}
