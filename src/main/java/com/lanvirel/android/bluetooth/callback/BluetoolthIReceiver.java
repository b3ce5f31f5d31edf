/*
 * Callback for connection events by tag and address, and received bytes.
 */
package com.lanvirel.android.bluetooth.callback;

public interface BluetoolthIReceiver {

    void connection(int tag, String address, String message);

    void onReceiver(byte[] value, int length);
}
