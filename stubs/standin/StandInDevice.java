/*
 * Stand-in for a Wi-Fi device of a catalogue model (setting platform.catalogue) put in setup mode
 * in reach of the phone, on loopback. The devices share one air: a UDP socket and a TCP port on
 * 127.0.0.1, at which the settings smartconfig.broadcast, smartconfig.device.port and
 * smartconfig.device.tcp.port are pointed; every open device hears what goes there.
 * In setup mode a device takes the network from: the SetWifi step on its hotspot (StaId, StaPd;
 * models with a mode "0" code), the length-coded broadcast (300, SSID, 400, password, 500, CRC)
 * and the 4004, Elian, SmartLink and Cooee datagrams of standin.Radio (models with a code of
 * mode 0 to 4, but the box), the Xiaozhi box's line on TCP 127.0.0.1:8300 (554), the code its
 * lens sees (655), or the air cloud's activation (676, 683; MojiService). It then prints the
 * network it joined, reports itself to the phone (UDP 64535) as the mode wants, answers the steps
 * sent to its MAC with the ack CodeName and result of its model's catalogue step, and leaves
 * setup mode once it answered SetWifi (at once where no steps follow), or on close.
 * A sub-device (a model with a configParentModel, e.g. the door sensor 290 of gateway 284) takes no
 * network: in setup mode it joins the gateway of that model that lets devices in (joinGateway).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInDevice implements Closeable {
    /** the MAC of the device new StandInDevice() makes */
    public static final String MAC = "AC:CF:23:AA:BB:CC";
    private static final String SEPARATOR = "#_@#!";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    /** the devices not closed: each hears the air */
    private static final List<StandInDevice> open = new CopyOnWriteArrayList<>();
    private static Map<String, JsonObject> models;
    private static DatagramSocket udp;
    private static ServerSocket tcp;

    public final String mac, model, kind;
    /** the gateway model a sub-device joins; "" for a Wi-Fi device */
    public final String parent;
    /** the network it received; null before */
    public volatile String ssid, password;
    /** what it heard: each datagram and TCP line as text, and each datagram's length */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final List<Integer> lengths = new CopyOnWriteArrayList<>();
    /** hears, answers nothing */
    public volatile boolean silent = false;
    /** answers the steps that come over TCP only */
    public volatile boolean stepsOverTcpOnly = false;
    /** a step CodeName left unanswered */
    public volatile String ignore = "";
    private final boolean hotspotMode, radio;
    /** its model's steps: CodeName to {ack CodeName, ack result ("" for any)} */
    private final Map<String, String[]> steps = new HashMap<>();
    private volatile boolean setup = true;
    private volatile boolean stepSeen = false;
    private ServerSocket box;
    /** the length-coded broadcast read so far: 0 nothing, 1 SSID, 2 password, 3 end marks, 4 CRC low byte */
    private int lengthState = 0, crcHigh;
    private StringBuilder lengthSsid, lengthPassword;

    /** model 34, the Wi-Fi module, with MAC */
    public StandInDevice() throws Exception {
        this("34", MAC);
    }

    /** a device of that catalogue model in setup mode; mac null gives a made-up one */
    public StandInDevice(String model, String mac) throws Exception {
        JsonObject m = model(model);
        this.model = model;
        this.kind = m.get("kindId").getAsString();
        this.parent = m.get("configParentModel").getAsString();
        this.mac = mac != null ? mac.toUpperCase() : madeUpMac();
        boolean ap = false, wifi = false;
        for (JsonElement code : m.getAsJsonArray("qrCodes")) {
            String mode = code.getAsString().substring(8, 9);
            ap |= mode.equals("0");
            wifi |= "01234".contains(mode);
        }
        hotspotMode = ap && parent.isEmpty();
        radio = wifi && parent.isEmpty() && !model.equals("554");
        for (JsonElement e : m.getAsJsonArray("fcList")) {
            JsonObject step = e.getAsJsonObject();
            String name = step.get("content").getAsString().replace("&amp", "&").split("[&;]")[0].replace("CodeName=", "");
            steps.put(name, new String[]{step.get("contentAck_CodeName").getAsString(),
                    step.has("contentAck_result") ? step.get("contentAck_result").getAsString() : ""});
        }
        tuneIn();
        if (model.equals("554")) {
            box = new ServerSocket();
            box.setReuseAddress(true);
            box.bind(new InetSocketAddress(LOOPBACK, 8300));
            daemon(this::serveBox);
        }
        open.add(this);
    }

    /** the devices now in setup mode */
    public static List<StandInDevice> inReach() {
        List<StandInDevice> list = new ArrayList<>();
        for (StandInDevice d : open) {
            if (d.setup) {
                list.add(d);
            }
        }
        return list;
    }

    /** whether devices of that model are gateways: a catalogue model names it as its parent */
    public static boolean isGateway(String model) throws IOException {
        for (JsonObject m : catalogue().values()) {
            if (m.get("configParentModel").getAsString().equals(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A gateway of gatewayModel lets devices join: each sub-device of it in setup mode joins and
     * leaves setup mode. Returns their names as the gateway reports them (model name, MAC's end).
     */
    public static List<String[]> joinGateway(String gatewayModel, String gateway) throws IOException {
        List<String[]> joined = new ArrayList<>();
        for (StandInDevice d : inReach()) {
            if (d.parent.equals(gatewayModel)) {
                d.setup = false;
                System.out.println(d + ": joined " + gateway);
                joined.add(new String[]{model(d.model).get("name").getAsString() + " " + hex(d.mac).substring(8), d.kind, d.model});
            }
        }
        return joined;
    }

    /** its open hotspot while in setup mode, where its model provisions over one; else null */
    public String hotspot() {
        if (!hotspotMode || !setup) {
            return null;
        }
        return model.equals("554") ? "smallzhi-ap" : "EvriVexAp_" + hex(mac).substring(6);
    }

    /** what its lens sees: the QR-code camera (655) takes the network of the phone's code and answers the phone */
    public void see(String text) {
        if (!model.equals("655") || !setup || silent) {
            return;
        }
        try {
            JsonObject code = new JsonParser().parse(text).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("userId", code.getAsJsonObject("data").get("userId").getAsString());
            data.addProperty("mac", mac);
            JsonObject answer = new JsonObject();
            answer.addProperty("resultCode", "1");
            answer.add("data", data);
            join(code.get("ssid").getAsString(), code.get("psw").getAsString());
            tell(answer.toString());
            setup = false;
        } catch (RuntimeException | IOException e) {
            // not a code it reads
        }
    }

    /** sends text to the phone's port 64535 */
    public void tell(String text) throws IOException {
        send(text, LOOPBACK, 64535);
    }

    /** the air cloud's activation hands the monitor its network (MojiService) */
    void activated(String ssid, String password) {
        join(ssid, password);
        setup = false;
    }

    @Override
    public void close() {
        open.remove(this);
        leave();
    }

    @Override
    public String toString() {
        return "device " + mac + " (model " + model + ")";
    }

    // ---------------------------------------------------------------- the air

    private static synchronized void tuneIn() throws IOException {
        if (udp == null) {
            udp = new DatagramSocket(0, LOOPBACK);
            tcp = new ServerSocket(0, 5, LOOPBACK);
            daemon(StandInDevice::listenUdp);
            daemon(StandInDevice::listenTcp);
        }
        System.setProperty("smartconfig.broadcast", "127.0.0.1");
        System.setProperty("smartconfig.device.port", String.valueOf(udp.getLocalPort()));
        System.setProperty("smartconfig.device.tcp.port", String.valueOf(tcp.getLocalPort()));
    }

    private static void listenUdp() {
        byte[] buf = new byte[65536];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                for (StandInDevice d : open) {
                    d.hear(text, p.getLength(), p.getAddress(), p.getPort());
                }
            } catch (IOException e) {
                // the next one
            }
        }
    }

    private static void listenTcp() {
        while (!tcp.isClosed()) {
            try {
                final Socket s = tcp.accept();
                daemon(() -> serveTcp(s));
            } catch (IOException e) {
                // the next one
            }
        }
    }

    /** one MLCC message a line each way */
    private static void serveTcp(Socket s) {
        try (Socket c = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8), true);
            for (String line; (line = in.readLine()) != null; ) {
                for (StandInDevice d : open) {
                    d.received.add(line);
                    String answer = d.silent ? null : d.answer(line);
                    if (answer != null) {
                        out.println(answer);
                    }
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static void send(String text, InetAddress to, int port) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        udp.send(new DatagramPacket(data, data.length, to, port));
    }

    // ---------------------------------------------------------------- the device

    private synchronized void hear(String text, int length, InetAddress from, int port) {
        lengths.add(length);
        received.add(text);
        if (silent) {
            return;
        }
        try {
            if (setup && radio && ssid == null) {
                readLength(length);
            }
            Map<String, String> f = fields(text);
            String code = f.get("CodeName");
            if (code == null) {
                return;
            }
            if (code.equals("Search")) {
                if (radio) {
                    send("CodeName=SearchAck&Mac=" + mac + "&Ip=127.0.0.1", from, Integer.parseInt(f.get("port")));
                }
            } else if (code.equals("SmartLink") || code.equals("SmartConfig") || code.equals("Elian") || code.equals("Cooee")) {
                if (setup && radio) {
                    onRadio(code, f, from, port);
                }
            } else if (!stepsOverTcpOnly) {
                String answer = answer(text);
                if (answer != null) {
                    send(answer, from, port);
                }
            }
        } catch (Exception e) {
            // a datagram it does not read
        }
    }

    /** the network from an SDK's radio; the report to the phone as that SDK's devices make it */
    private void onRadio(String code, Map<String, String> f, InetAddress from, int port) throws IOException {
        if (code.equals("SmartLink")) {
            if (ssid == null) {
                join(f.get("ssid"), f.get("pwd"));
            }
            send("mac=" + hex(mac), from, port);
            daemon(() -> {
                pause(300);
                tellQuietly(announcement());
            });
        } else if (ssid == null) {
            join(f.get("ssid"), f.get("pwd"));
            if (code.equals("Cooee")) {
                final String phone = f.get("ip");
                daemon(() -> cooee(phone));
            } else {
                daemon(this::announce);
            }
        }
    }

    /** 300 marks, the SSID's chars (URL-encoded where not ASCII), 400 marks, the password's, 500 marks, the CRC's two bytes */
    private void readLength(int n) {
        if (n == 300) {
            lengthState = 1;
            lengthSsid = new StringBuilder();
            lengthPassword = new StringBuilder();
            return;
        }
        switch (lengthState) {
            case 1:
                if (n == 400) {
                    lengthState = 2;
                } else {
                    lengthSsid.append((char) n);
                }
                break;
            case 2:
                if (n == 500) {
                    lengthState = 3;
                } else if (n != 400) {
                    lengthPassword.append((char) n);
                }
                break;
            case 3:
                if (n != 500) {
                    crcHigh = n;
                    lengthState = 4;
                }
                break;
            case 4:
                lengthState = 0;
                if (crc(lengthSsid, lengthPassword) == (crcHigh << 8 | n)) {
                    join(utf8Decoded(lengthSsid.toString()), lengthPassword.toString());
                    daemon(this::announce);
                }
                break;
            default:
                break;
        }
    }

    /** its answer to a step sent to it, or null */
    private synchronized String answer(String text) {
        Map<String, String> f = fields(text);
        String code = f.get("CodeName");
        String to = f.containsKey("Mac") ? f.get("Mac") : f.get("mac");
        if (code == null || code.equals(ignore) || to != null && !hex(to).equals(hex(mac))
                || code.endsWith("Ack") || code.endsWith("_ack") || code.equals("SmartConnected")) {
            return null;
        }
        if (code.equals("fc_complete_fin")) {
            setup = false;
            return null;
        }
        stepSeen = true;
        if (code.startsWith("fc_")) {
            return "CodeName=" + code + "_ack&result=0&mac=" + mac;
        }
        String[] ack = steps.containsKey(code) ? steps.get(code) : new String[]{code + "Ack", ""};
        if (!code.equals("SetWifi")) {
            return "CodeName=" + ack[0] + (ack[1].isEmpty() ? "" : "&result=" + ack[1]) + "&mac=" + mac;
        }
        if (ssid == null && text.contains("&StaId=")) {
            join(between(text, "&StaId=", "&StaPd="), between(text, "&StaPd=", "&port="));
        }
        if (ssid == null) {
            return null;
        }
        setup = false;
        return "CodeName=" + ack[0] + "&Result=" + (ack[1].isEmpty() ? "1" : ack[1]) + "&Mac=" + mac;
    }

    private synchronized void join(String ssid, String password) {
        this.password = password == null ? "" : password;
        this.ssid = ssid;
        System.out.println(this + ": joined \"" + ssid + "\" with password \"" + this.password + "\"");
    }

    private String announcement() {
        return "CodeName=SmartConnected&mac=" + mac + "&kind=" + kind + "&model=" + model;
    }

    /** reports itself every 200 ms until a step comes, for 10 s */
    private void announce() {
        for (int i = 0; i < 50 && !stepSeen && open.contains(this); i++) {
            tellQuietly(announcement());
            pause(200);
        }
    }

    /** the Xiaozhi line to the phone's port 8300 */
    private void cooee(String phone) {
        for (int i = 0; i < 50 && open.contains(this); i++) {
            try (Socket s = new Socket(phone, 8300)) {
                s.getOutputStream().write(("connect wifi success" + SEPARATOR + hex(mac) + SEPARATOR + ssid + SEPARATOR + "6")
                        .getBytes(StandardCharsets.UTF_8));
                setup = false;
                return;
            } catch (IOException e) {
                pause(100);
            }
        }
    }

    /** the Xiaozhi box on its hotspot: "ssid#_@#!password" in, "connect wifi success#_@#!sn#_@#!ssid#_@#!6" out */
    private void serveBox() {
        while (!box.isClosed()) {
            try (Socket s = box.accept()) {
                String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if (line == null || silent) {
                    continue;
                }
                received.add(line);
                String[] f = line.split(Pattern.quote(SEPARATOR), -1);
                if (f.length != 2 || f[0].isEmpty()) {
                    s.getOutputStream().write("connect wifi fail\n".getBytes(StandardCharsets.UTF_8));
                    continue;
                }
                join(f[0], f[1]);
                s.getOutputStream().write(("connect wifi success" + SEPARATOR + hex(mac) + SEPARATOR + f[0] + SEPARATOR + "6\n")
                        .getBytes(StandardCharsets.UTF_8));
                leave();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void leave() {
        setup = false;
        if (box != null) {
            try {
                box.close();
            } catch (IOException e) {
                // closing
            }
        }
    }

    private void tellQuietly(String text) {
        try {
            tell(text);
        } catch (IOException e) {
            // the phone is not listening
        }
    }

    // ---------------------------------------------------------------- helpers

    /** the catalogue's model of that id (a BLE device's too) */
    static JsonObject model(String model) throws IOException {
        JsonObject m = catalogue().get(model);
        if (m == null) {
            throw new IllegalArgumentException("no model " + model + " in the catalogue");
        }
        return m;
    }

    private static synchronized Map<String, JsonObject> catalogue() throws IOException {
        if (models == null) {
            File file = new File(System.getProperty("platform.catalogue", "stubs/standin/catalogue.json"));
            JsonObject catalogue = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            models = new HashMap<>();
            for (JsonElement e : catalogue.getAsJsonArray("models")) {
                models.put(e.getAsJsonObject().get("modelId").getAsString(), e.getAsJsonObject());
            }
        }
        return models;
    }

    private static String madeUpMac() {
        Random r = new Random();
        return String.format("AC:CF:23:%02X:%02X:%02X", r.nextInt(256), r.nextInt(256), r.nextInt(256));
    }

    /** the MAC's 12 hex digits, upper case */
    private static String hex(String mac) {
        return mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
    }

    /** "CodeName=X&a=b" as a map, values URL-decoded */
    private static Map<String, String> fields(String text) {
        Map<String, String> map = new HashMap<>();
        for (String field : text.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    map.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
        }
        return map;
    }

    /** the text between start and the last end after it (values sent as they are, '&' and all) */
    private static String between(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        int to = text.lastIndexOf(end);
        return to > from ? text.substring(from, to) : text.substring(from);
    }

    /** the runs of %XX bytes (non-ASCII characters URL-encoded) as UTF-8 */
    private static String utf8Decoded(String text) {
        Matcher m = Pattern.compile("(%[89A-Fa-f][0-9A-Fa-f])+").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            byte[] bytes = new byte[m.group().length() / 3];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(m.group().substring(3 * i + 1, 3 * i + 3), 16);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(new String(bytes, StandardCharsets.UTF_8)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** CRC-16/MODBUS of each char's code followed by a space */
    private static int crc(CharSequence ssid, CharSequence password) {
        StringBuilder text = new StringBuilder();
        for (CharSequence part : new CharSequence[]{ssid, password}) {
            for (int i = 0; i < part.length(); i++) {
                text.append((int) part.charAt(i)).append(' ');
            }
        }
        int crc = 0xFFFF;
        for (byte b : text.toString().getBytes(StandardCharsets.UTF_8)) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in-device");
        t.setDaemon(true);
        t.start();
    }
}
