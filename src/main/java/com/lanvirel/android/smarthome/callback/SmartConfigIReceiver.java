package com.lanvirel.android.smarthome.callback;

/**
 * Replies of a device to the configuration steps (MLCC text "CodeName=...&k=v").
 */
public interface SmartConfigIReceiver {

    /** 设备对配置步骤的应答 */
    void onFirstConfigDeviceReceiver(String cuReceive) throws Exception;

    void onFirstConfigFinish(String cuReceive) throws Exception;

    void smartConfigError(String message) throws Exception;

    /** 设备对SetWifi步骤的应答 */
    void onSetWifiAck(String setWifiAck) throws Exception;
}
