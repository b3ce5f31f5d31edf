package com.lanvirel.android.smarthome.manager;

import android.content.Context;

import com.lanvirel.android.smarthome.callback.DeviceNewIReceiver;
import com.lanvirel.android.smarthome.callback.SmartConfigIReceiver;

/**
 * UDP link of the module configurations, the LAN search and the QR-code mode: every datagram goes
 * to the DeviceNewIReceiver, step answers also to the SmartConfigIReceiver.
 */
public class SocketNewManager extends MlccSocket {
    private static SocketNewManager instance = null;
    private volatile DeviceNewIReceiver deviceNewIReceiver = null;
    private volatile SmartConfigIReceiver smartConfigIReceiver = null;

    public static synchronized SocketNewManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocketNewManager();
        }
        return instance;
    }

    /** Also drops the step receiver of an earlier user. */
    public void setDeviceNewIReceiver(DeviceNewIReceiver deviceNewIReceiver) {
        this.deviceNewIReceiver = deviceNewIReceiver;
        this.smartConfigIReceiver = null;
    }

    public void setDeviceIReceiver(SmartConfigIReceiver smartConfigIReceiver) {
        this.smartConfigIReceiver = smartConfigIReceiver;
    }

    @Override
    protected void onReceive(String ip, int port, String msg) throws Exception {
        DeviceNewIReceiver receiver = deviceNewIReceiver;
        if (receiver != null) {
            receiver.onSmartConnected(ip, port, msg);
        }
        dispatchAck(smartConfigIReceiver, msg);
    }
}
