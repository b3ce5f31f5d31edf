package com.lanvirel.android.smarthome.callback;

/**
 * Told of each change of the phone's network.
 */
public interface NetworkCallBack {
    /**
     * @param isNetworkAlive a network is connected
     * @param isWifi         it is Wi-Fi
     */
    void networkConnect(boolean isNetworkAlive, boolean isWifi);
}
