package com.evrivex.ble.listener;

/**
 * Outcome of EvrivexBluetoothSDK.startSmartConfig, on the main thread.
 */
public interface ILinkSmartConfigListener {

    /**
     * 7015: the device joined the network, data is its MAC; 7255: it failed or was not found.
     */
    void onLinkSmartConfigListener(int error, String errorMessage, String data) throws Exception;

    /**
     * No answer within the time given to startSmartConfig.
     */
    void onLinkSmartConfigTimeOut(int errorCode, String errorMessage) throws Exception;
}
