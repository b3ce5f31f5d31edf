package com.lanvirel.android.smarthome.manager;

import android.content.Context;

import com.lanvirel.android.smarthome.callback.DeviceIReceiver;
import com.lanvirel.android.smarthome.callback.SmartConfigIReceiver;

/**
 * UDP link of the SoftAP configuration. A receiver that is also a SmartConfigIReceiver gets the
 * step answers there too.
 */
public class SocketManager extends MlccSocket {
    /** Devices listen on this port and are told to answer on it. */
    public static int Search_Device_Port = 64535;
    private static SocketManager instance = null;
    private volatile DeviceIReceiver deviceIReceiver = null;
    private volatile SmartConfigIReceiver smartConfigIReceiver = null;

    public static synchronized SocketManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public void setDeviceIReceiver(DeviceIReceiver deviceIReceiver) {
        this.deviceIReceiver = deviceIReceiver;
        this.smartConfigIReceiver = deviceIReceiver instanceof SmartConfigIReceiver ? (SmartConfigIReceiver) deviceIReceiver : null;
    }

    @Override
    protected void onReceive(String ip, int port, String msg) throws Exception {
        DeviceIReceiver receiver = deviceIReceiver;
        if (receiver != null) {
            receiver.onSmartConnected(ip, port, msg);
        }
        dispatchAck(smartConfigIReceiver, msg);
    }

    /** where sends with no device address go (setting smartconfig.broadcast) */
    public static String broadcastAddress() {
        return System.getProperty("smartconfig.broadcast", "255.255.255.255");
    }

    /** the devices' UDP port (setting smartconfig.device.port) */
    public static int devicePort() {
        return Integer.getInteger("smartconfig.device.port", Search_Device_Port);
    }
}
