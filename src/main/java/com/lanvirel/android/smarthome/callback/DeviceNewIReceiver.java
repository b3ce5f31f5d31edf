package com.lanvirel.android.smarthome.callback;

/**
 * The receiver of {@link com.lanvirel.android.smarthome.manager.SocketNewManager}: the same
 * contract as {@link DeviceIReceiver}.
 */
public interface DeviceNewIReceiver extends DeviceIReceiver {
}
