package com.lanvirel.android.smarthome.callback;

/**
 * Every datagram a device sends to the phone, with its source address.
 */
public interface DeviceIReceiver {

    void onSmartConnected(String ip, int port, String msg) throws Exception;
}
