/*
 * Stand-in for Broadcom Cooee (com.broadcom.cooee.Cooee, a native library): each send puts the
 * network's name, password and the phone's address on the air once, as a plain datagram
 * (standin.Radio), then waits the packet interval.
 */
package com.broadcom.cooee;

import java.net.DatagramSocket;

import standin.Radio;

public class Cooee {
    private static int packetInterval = 0;
    private static DatagramSocket socket = null;

    public static void SetPacketInterval(int millis) {
        packetInterval = millis;
    }

    /** ip: the phone's IPv4 address as WifiInfo gives it, low byte first */
    public static synchronized void send(String ssid, String password, int ip) {
        try {
            if (socket == null) {
                socket = Radio.open();
            }
            String address = (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
            Radio.send(socket, "Cooee", "ssid", ssid, "pwd", password, "ip", address);
            Thread.sleep(packetInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
