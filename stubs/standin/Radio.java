/*
 * Stand-in for the radio of the Wi-Fi provisioning SDKs (Hi-Flying SmartLink, Broadcom Cooee,
 * MediaTek Elian): what they would put on the air goes as one plain text datagram,
 * "CodeName=<protocol>&ssid=..&pwd=..", values URL-encoded, to the address of the setting
 * smartconfig.broadcast (default 255.255.255.255) at the device port (setting
 * smartconfig.device.port, default 64535). A device stand-in there reads it and joins.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public final class Radio {

    private Radio() {
    }

    public static DatagramSocket open() throws IOException {
        DatagramSocket socket = new DatagramSocket();
        socket.setBroadcast(true);
        return socket;
    }

    /** text is "CodeName=X" followed by key, value pairs */
    public static void send(DatagramSocket socket, String codeName, String... keyValues) throws IOException {
        StringBuilder sb = new StringBuilder("CodeName=").append(codeName);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        byte[] data = sb.toString().getBytes(Charset.forName("UTF-8"));
        InetAddress to = InetAddress.getByName(System.getProperty("smartconfig.broadcast", "255.255.255.255"));
        socket.send(new DatagramPacket(data, data.length, to, Integer.getInteger("smartconfig.device.port", 64535)));
    }
}
