package com.lanvirel.android.receiver;

import com.rtk.btconfigbluetooth.ScanResults.ScanObj;

import java.util.List;

/**
 * Events that BTConfig reports to BlueManager. All of them arrive on the main thread.
 */
public interface BlueSmartOnReceiver {

    /**
     * The devices found so far by the Bluetooth scan, the whole list each time.
     */
    void onReceiverBlueDevice(List<ScanObj> mExtendAPScans) throws Exception;

    /**
     * Outcome of the socket connection to a device: 0 connected, -1 failed; success holds the MAC.
     */
    void onReceiverClinetBlueTDevice(int errode, String error, String success) throws Exception;

    /**
     * Outcome of handing the AP profile to the device: 0 sent, -1 not sent.
     */
    void onReceiverSmartWifiToBTDevice(int errode, String error) throws Exception;

    /**
     * The socket to the device was closed.
     */
    void onReceiverOnDestory() throws Exception;
}
