package com.lanvirel.android.receiver;

import com.rtk.btconfigbluetooth.ScanResults.ScanObj;

import java.util.List;

/**
 * Results of Bluetooth provisioning that BlueManager passes on to the screens.
 */
public interface BlueDeviceOnReceiver {

    /**
     * 1 = the device joined the home AP, -1 = wrong password, -2 = any other failure.
     */
    void onReceiverBlueConnect(int error, String errorMessage, String mac) throws Exception;

    /**
     * The devices found so far by the Bluetooth scan, the whole list each time.
     */
    void onReceiverBlueDevice(List<ScanObj> scanObjs) throws Exception;

    void onReceiverSmartResult(int error, String errorMessage) throws Exception;
}
