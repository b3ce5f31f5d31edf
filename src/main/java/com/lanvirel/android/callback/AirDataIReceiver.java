/*
 * Callback that delivers one IoT data payload as a string.
 */
package com.lanvirel.android.callback;

public interface AirDataIReceiver {
    void airOnReceiver(String ioTData);
}
