package com.evrivex.ble.listener;

import com.evrivex.ble.model.BleModelDevice;

/**
 * Devices found by EvrivexBluetoothSDK.startScan, each once per scan, on the main thread.
 */
public interface ILinkBlueScanCallBack {

    void onScanDevice(BleModelDevice bleModelDevice) throws Exception;
}
