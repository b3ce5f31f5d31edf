package com.lanvirel.android.smarthome.manager;

import android.text.TextUtils;
import android.util.Log;

import com.lanvirel.android.smarthome.callback.SmartConfigIReceiver;
import com.lanvirel.android.smarthome.utils.Mlcc_ParseUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

/**
 * The phone's UDP end of the MLCC text protocol: one socket bound to a local port, a thread
 * handing each datagram to {@link #onReceive}, and sends to a device (or, with no address, to the
 * broadcast address) at the device port.
 */
public abstract class MlccSocket {
    static final Charset UTF8 = Charset.forName("UTF-8");
    private DatagramSocket socket = null;
    private Thread receiver = null;
    private int port = -1;

    /** Binds port, or keeps the socket when it is already bound there. */
    public synchronized void init(int port) throws IOException {
        if (socket != null && !socket.isClosed() && this.port == port) {
            return;
        }
        onDistory();
        final DatagramSocket s = new DatagramSocket(null);
        s.setBroadcast(true);
        s.bind(new InetSocketAddress(port));
        socket = s;
        this.port = port;
        receiver = new Thread("mlcc-udp-" + port) {
            @Override
            public void run() {
                receive(s);
            }
        };
        receiver.setDaemon(true);
        receiver.start();
    }

    /** ip empty: the broadcast address (setting smartconfig.broadcast) */
    public void send(String ip, String msg) throws IOException {
        DatagramSocket s = socket;
        if (s == null || s.isClosed()) {
            throw new IOException("socket is not open");
        }
        byte[] data = msg.getBytes(UTF8);
        String host = TextUtils.isEmpty(ip) ? SocketManager.broadcastAddress() : ip;
        s.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), SocketManager.devicePort()));
    }

    /** Closes the socket; the port is free again once its receiving thread has let go of it. */
    public void onDistory() {
        Thread closing;
        synchronized (this) {
            if (socket == null) {
                return;
            }
            socket.close();
            socket = null;
            port = -1;
            closing = receiver;
            receiver = null;
        }
        if (closing != Thread.currentThread()) {
            try {
                closing.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected abstract void onReceive(String ip, int port, String msg) throws Exception;

    private void receive(DatagramSocket s) {
        byte[] buf = new byte[2048];
        while (!s.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                s.receive(packet);
                String msg = new String(packet.getData(), 0, packet.getLength(), UTF8).trim();
                onReceive(packet.getAddress().getHostAddress(), packet.getPort(), msg);
            } catch (Exception e) {
                if (!s.isClosed()) Log.e("MlccSocket", "receive", e);
            }
        }
    }

    /**
     * A device's answer to a step: "CodeName=SetWifiAck..." goes to onSetWifiAck, any other to
     * onFirstConfigDeviceReceiver, which compares its CodeName with the step's.
     */
    public static void dispatchAck(SmartConfigIReceiver receiver, String msg) throws Exception {
        if (receiver == null) {
            return;
        }
        Object codeName = Mlcc_ParseUtils.getParseObject(msg).get("CodeName");
        if (codeName != null && codeName.toString().startsWith("SetWifi") && !codeName.equals("SetWifi")) {
            receiver.onSetWifiAck(msg);
        } else {
            receiver.onFirstConfigDeviceReceiver(msg);
        }
    }
}
