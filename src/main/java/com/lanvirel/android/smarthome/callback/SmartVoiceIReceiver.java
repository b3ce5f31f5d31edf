package com.lanvirel.android.smarthome.callback;

/**
 * The JSON a device sends once it has joined the network from the code shown on the phone.
 */
public interface SmartVoiceIReceiver {

    void onVoiceReceiver(String message) throws Exception;
}
