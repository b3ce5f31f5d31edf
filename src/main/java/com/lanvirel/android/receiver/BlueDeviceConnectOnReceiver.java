package com.lanvirel.android.receiver;

/**
 * State changes that BTConfigStateTimer reads from BTConfig, on the main thread.
 */
public interface BlueDeviceConnectOnReceiver {

    /**
     * The device is connected and its Wi-Fi survey (home AP band and encryption) is known.
     */
    void onConnectOnReceiver(int errode, String error);

    /**
     * Not reported by BTConfigStateTimer: the outcome comes through onSearchAPOnReceiver.
     */
    void onSuccessOnReceiver(int errode, String error, String success);

    /**
     * The device reported the final state of its extended AP; BTConfig.getExtendAPObjs() holds it.
     */
    void onSearchAPOnReceiver();
}
