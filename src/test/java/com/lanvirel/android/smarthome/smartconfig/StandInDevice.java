package com.lanvirel.android.smarthome.smartconfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain Wi-Fi device on loopback. It takes the network from the provisioning datagram that
 * reaches it, tells the phone (port 64535) "CodeName=SmartConnected&mac=..&kind=12&model=34"
 * (after a broadcast, again every 200 ms until the first step comes),
 * answers steps ("X" with "XAck&mac=", SetWifi with "SetWifiAck&Result=1&Mac=", legacy "fc_x" with
 * "fc_x_ack"), the LAN search, the SmartLink SDK, and Cooee with its TCP line to the phone's port
 * 8300. It points the settings (device port, TCP port, broadcast address) at itself.
 */
public class StandInDevice implements Closeable {
    public static final String MAC = "AC:CF:23:AA:BB:CC";
    public final List<String> received = new CopyOnWriteArrayList<>();
    final List<Integer> lengths = new CopyOnWriteArrayList<>();
    volatile String model = "34";
    public volatile boolean silent = false;
    volatile boolean stepsOverTcpOnly = false;
    /** a step CodeName left unanswered */
    volatile String ignore = "";
    private volatile boolean joined = false;
    private volatile boolean stepSeen = false;
    private final DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    private final ServerSocket tcp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());

    public StandInDevice() throws Exception {
        System.setProperty("smartconfig.broadcast", "127.0.0.1");
        System.setProperty("smartconfig.device.port", String.valueOf(udp.getLocalPort()));
        System.setProperty("smartconfig.device.tcp.port", String.valueOf(tcp.getLocalPort()));
        daemon(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                while (!udp.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        udp.receive(p);
                        lengths.add(p.getLength());
                        String text = new String(p.getData(), 0, p.getLength(), "UTF-8");
                        received.add(text);
                        onDatagram(text, p.getAddress(), p.getPort());
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        });
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!tcp.isClosed()) {
                    try {
                        final Socket s = tcp.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serveTcp(s);
                            }
                        });
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        });
    }

    /** sends text to the phone's port 64535 */
    public void tell(String text) throws Exception {
        byte[] data = text.getBytes("UTF-8");
        udp.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 64535));
    }

    private void onDatagram(String text, InetAddress from, int port) throws Exception {
        Map<String, String> f = fields(text);
        String code = f.get("CodeName");
        if (silent || code == null) {
            return;
        }
        if (code.equals("SmartLink")) {
            reply("mac=" + MAC.replace(":", ""), from, port);
            Thread.sleep(300);
            tell(announce());
        } else if ((code.equals("SmartConfig") || code.equals("Elian")) && !joined) {
            joined = true;
            daemon(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = 0; i < 50 && !stepSeen; i++) {
                            tell(announce());
                            Thread.sleep(200);
                        }
                    } catch (Exception e) {
                        // closed
                    }
                }
            });
        } else if (code.equals("Cooee") && !joined) {
            joined = true;
            cooee(f.get("ip"), f.get("ssid"));
        } else if (code.equals("Search")) {
            reply("CodeName=SearchAck&Mac=" + MAC + "&Ip=127.0.0.1", from, Integer.parseInt(f.get("port")));
        } else if (!stepsOverTcpOnly && answer(code) != null) {
            stepSeen = true;
            reply(answer(code), from, port);
        }
    }

    private String announce() {
        return "CodeName=SmartConnected&mac=" + MAC + "&kind=12&model=" + model;
    }

    private String answer(String code) {
        if (code.equals(ignore)) return null;
        if (code.equals("SetWifi")) return "CodeName=SetWifiAck&Result=1&Mac=" + MAC;
        if (code.equals("fc_complete_fin") || code.endsWith("Ack") || code.endsWith("_ack")) return null;
        if (code.startsWith("fc_")) return "CodeName=" + code + "_ack&result=0&mac=" + MAC;
        return "CodeName=" + code + "Ack&mac=" + MAC;
    }

    private void reply(String text, InetAddress to, int port) throws Exception {
        byte[] data = text.getBytes("UTF-8");
        udp.send(new DatagramPacket(data, data.length, to, port));
    }

    private void serveTcp(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            for (String line; (line = in.readLine()) != null; ) {
                received.add(line);
                String answer = answer(String.valueOf(fields(line).get("CodeName")));
                if (!silent && answer != null) out.println(answer);
            }
        } catch (Exception e) {
            // closed
        }
    }

    private void cooee(String ip, String ssid) throws Exception {
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket(ip, 8300)) {
                OutputStream out = s.getOutputStream();
                out.write(("connect wifi success#_@#!SN0001#_@#!" + ssid + "#_@#!6").getBytes("UTF-8"));
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    static Map<String, String> fields(String text) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String field : text.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) map.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in-device");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() {
        udp.close();
        try {
            tcp.close();
        } catch (Exception e) {
            // closing
        }
    }
}
