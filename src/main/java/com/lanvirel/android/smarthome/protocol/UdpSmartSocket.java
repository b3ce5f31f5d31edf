package com.lanvirel.android.smarthome.protocol;

import com.lanvirel.android.smarthome.manager.SocketManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * Sends the datagrams of SmartUDPBroadcast to the broadcast address at the device port; a device
 * that has not joined the network yet reads only their lengths.
 */
public class UdpSmartSocket {
    private static UdpSmartSocket instance = null;
    private DatagramSocket socket = null;

    public static synchronized UdpSmartSocket getInstance() {
        if (instance == null) {
            instance = new UdpSmartSocket();
        }
        return instance;
    }

    public synchronized boolean sendData(String data) {
        try {
            if (socket == null) {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
            }
            byte[] bytes = data.getBytes(Charset.forName("UTF-8"));
            socket.send(new DatagramPacket(bytes, bytes.length,
                    InetAddress.getByName(SocketManager.broadcastAddress()), SocketManager.devicePort()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
