/*
 * Keeps one TCP connection to a module at a time; isConnect opens it on demand with a 1.5 s
 * timeout. A daemon thread reads the connection line by line and passes each trimmed line through
 * MlccSocket.dispatchAck to the current step receiver, while isSend writes one newline-terminated
 * message. onDestory or a failed write closes the connection and clears the address, so the next
 * isConnect connects afresh.
 */
package com.lanvirel.android.smarthome.manager;

import android.text.TextUtils;
import android.util.Log;

import com.lanvirel.android.smarthome.callback.SmartConfigIReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP link to a configured module: one line per MLCC message each way. The module's port is the
 * setting smartconfig.device.tcp.port.
 */
public class TcpSocketManager {
    private static TcpSocketManager instance = null;
    private Socket socket = null;
    /**
     * Address of the open connection, empty when there is none, so the reuse check in isConnect
     * fails after a close.
     */
    private String ip = "";
    /**
     * Volatile because the reader thread reads it for every line, so a receiver set later takes
     * effect from the next line.
     */
    private volatile SmartConfigIReceiver smartConfigIReceiver = null;

    public static synchronized TcpSocketManager getInstance() {
        if (instance == null) {
            instance = new TcpSocketManager();
        }
        return instance;
    }

    /** Each configuration starts without a connection. */
    public void init() {
        onDestory();
    }

    public void setSmartConfigIReceiver(SmartConfigIReceiver smartConfigIReceiver) {
        this.smartConfigIReceiver = smartConfigIReceiver;
    }

    /** Connected to ip, connecting first if need be. */
    public synchronized boolean isConnect(String ip) {
        if (socket != null && !socket.isClosed() && TextUtils.equals(ip, this.ip)) {
            return true;
        }
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        // The earlier connection is dropped even when the new connect then fails.
        onDestory();
        final Socket s = new Socket();
        try {
            // The port comes from the system property, 8899 when it is unset.
            s.connect(new InetSocketAddress(ip, Integer.getInteger("smartconfig.device.tcp.port", 8899)), 1500);
        } catch (IOException e) {
            return false;
        }
        socket = s;
        this.ip = ip;
        Thread reader = new Thread("mlcc-tcp") {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), MlccSocket.UTF8));
                    for (String line; (line = in.readLine()) != null; ) {
                        MlccSocket.dispatchAck(smartConfigIReceiver, line.trim());
                    }
                } catch (Exception e) {
                    // onDestory closes the socket, which ends a blocked readLine with an
                    // exception; that case is not logged.
                    if (!s.isClosed()) Log.e("TcpSocketManager", "read", e);
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    /** Sends one message; false when there is no connection or it broke. */
    public synchronized boolean isSend(String msg) {
        if (socket == null) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            // The newline ends the message, matching the line-per-message reading on this side.
            out.write((msg + "\n").getBytes(MlccSocket.UTF8));
            out.flush();
            return true;
        } catch (IOException e) {
            // The broken connection is closed so that the next isConnect reconnects.
            onDestory();
            return false;
        }
    }

    public synchronized void onDestory() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        ip = "";
    }
}
