/*
 * Stands in for the Moji air-monitor cloud that the airnut SDK (com.dradenix.airnut.sdk) calls: the
 * account server (ugc), the location server (lbs), the station server (HAS) and the air-data server.
 * Accounts sign in with the MD5 of their password (the app's shared monitor account is there from
 * the start); a monitor is activated with an activation code its account applied for: a monitor
 * (model 676 or 683) in setup mode (StandInDevice.inReach) takes the Wi-Fi, and is then a
 * simulated monitor, kept per MAC, whose readings follow the time of day and are sampled at its
 * detection interval or on "detect now". Served under /moji: point moji.has.url, moji.ugc.url,
 * moji.lbs.url and moji.data.url at <cloud url>/moji.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class MojiService implements HttpHandler {

    /** A measurement started by "detect now" is ready after this long. */
    private static final long MEASURE_MILLIS = 2000;
    private static final long DAY = 24 * 3600 * 1000L;
    /** City id, name, latitude, longitude: the location server answers the nearest. */
    private static final Object[][] CITIES = {
            {1, "北京", 39.90, 116.40}, {2, "上海", 31.23, 121.47},
            {3, "广州", 23.13, 113.26}, {4, "深圳", 22.54, 114.06}};

    static class Account {
        String pwd;
        int snsId;
    }

    static class Clock {
        int t, l, il, p;
    }

    static class Monitor {
        int id, type, owner, volume = 5;
        String mac, name;
        String time = "30", nightTime = "60", nightStart = "22", nightLength = "8";
        List<Clock> alarms = new ArrayList<>();
        long sample, detectTs;
    }

    static class State {
        Map<String, Account> accounts = new HashMap<>();
        Map<String, Integer> sessions = new HashMap<>();
        Map<String, Integer> codes = new HashMap<>();
        Map<String, Monitor> monitors = new HashMap<>();
        int nextId = 1;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final File file;
    private State state;

    public MojiService(File dataDir) throws IOException {
        file = new File(dataDir, "moji.json");
        if (file.exists()) {
            state = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class);
        } else {
            state = new State();
            Account shared = new Account();
            shared.pwd = md5("YOUR_AIR_PASSWORD");
            shared.snsId = 1001;
            state.accounts.put("YOUR_AIR_ACCOUNT", shared);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/moji".length());
        JsonObject reply;
        synchronized (this) {
            reply = answer(path, params(ex), System.currentTimeMillis());
            Files.write(file.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = (reply != null ? reply : rc(404, "not found")).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply != null ? 200 : 404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> p, long now) {
        switch (path) {
            case "/sns/json/account/login": {
                Account account = state.accounts.get(p.get("login_name"));
                if (account == null || !account.pwd.equals(p.get("login_pwd"))) {
                    return rc(10, "wrong account or password");
                }
                String session = UUID.randomUUID().toString().replace("-", "");
                state.sessions.put(session, account.snsId);
                JsonObject r = rc(0, null);
                r.addProperty("session_id", session);
                r.addProperty("sns_id", String.valueOf(account.snsId));
                return r;
            }
            case "/location/json/query":
                return city(p);
            case "/airnutpush/airdata/of_1S":
            case "/airnutpush/airdata/of_2": {
                Monitor m = state.monitors.get(p.get("mac"));
                if (m == null || path.endsWith("of_2") != (m.type == 5)) {
                    return null;
                }
                return reading(m, now);
            }
            case "/HAS/AirnutOffline": {
                Monitor m = state.monitors.get(p.get("mac"));
                JsonObject r = rc(0, null);
                r.addProperty("mac", p.get("mac"));
                r.addProperty("isOffline", m == null ? 1 : 0);
                if (m != null) {
                    r.addProperty("stationId", String.valueOf(m.id));
                    r.addProperty("snsId", String.valueOf(m.owner));
                    r.addProperty("hardwareType", String.valueOf(m.type));
                }
                return r;
            }
            default:
                return station(path, p, now);
        }
    }

    /** The HAS calls of a signed-in account. */
    private JsonObject station(String path, Map<String, String> p, long now) {
        Integer sns = state.sessions.get(p.get("session-id"));
        if (sns == null || !sns.toString().equals(p.get("sns-id"))) {
            return rc(401, "session invalid");
        }
        if (path.equals("/HAS/ApplyActivation")) {
            String ac = Integer.toHexString(random.nextInt() | 0x10000000);
            state.codes.put(ac, sns);
            JsonObject r = rc(0, null);
            r.addProperty("ac", ac);
            return r;
        }
        if (path.equals("/HAS/ActivatingInStation")) {
            if (!sns.equals(state.codes.remove(p.get("key1")))) {
                return rc(30, "activation code invalid");
            }
            if (isEmpty(p.get("wi-fi-id")) || isEmpty(p.get("hardware-type"))) {
                return rc(31, "the monitor needs a Wi-Fi and a hardware type");
            }
            // a monitor in setup mode takes the Wi-Fi and the code, joins, and is a simulated monitor from now on
            StandInDevice device = null;
            for (StandInDevice d : StandInDevice.inReach()) {
                if (device == null && (d.model.equals("676") || d.model.equals("683"))) {
                    device = d;
                }
            }
            if (device == null) {
                return rc(32, "no monitor in setup mode");
            }
            device.activated(p.get("wi-fi-id"), p.get("wi-fi-pwd"));
            Monitor m = new Monitor();
            m.id = state.nextId++;
            m.mac = device.mac.replace(":", "");
            m.type = Integer.parseInt(p.get("hardware-type"));
            m.owner = sns;
            m.name = p.get("station-name");
            m.sample = now;
            state.monitors.put(m.mac, m);
            System.out.println("moji: monitor " + m.mac + " activated for account " + sns);
            JsonObject is = new JsonObject();
            is.addProperty("id", m.id);
            is.addProperty("mac", m.mac);
            is.addProperty("type", m.type);
            JsonObject r = rc(0, null);
            r.add("is", is);
            return r;
        }
        Monitor m = null;
        for (Monitor each : state.monitors.values()) {
            if (String.valueOf(each.id).equals(p.get("station-id")) && each.owner == sns) {
                m = each;
            }
        }
        if (m == null) {
            return rc(404, "no such station");
        }
        JsonObject r = rc(0, null);
        switch (path) {
            case "/HAS/UnbundlingStation":
                state.monitors.remove(m.mac);
                return r;
            case "/HAS/DetectedImmediately":
                m.detectTs = now;
                r.addProperty("ts", now);
                r.addProperty("id", m.id);
                return r;
            case "/HAS/DetectResult": {
                long ts = Long.parseLong(p.get("detect-time"));
                JsonObject result = new JsonObject();
                result.addProperty("id", m.id);
                result.addProperty("status", ts > 0 && ts <= now && now >= ts + MEASURE_MILLIS ? 1 : 0);
                r.add("result", result);
                return r;
            }
            case "/HAS/VoiceBroadcast": {
                if (m.volume == 0) {
                    return rc(41, "the monitor's sound is off");
                }
                JsonObject d = reading(m, now);
                System.out.println("moji: monitor " + m.mac + " says at volume " + m.volume + ": PM2.5 " + d.get("pm25")
                        + ", CO2 " + d.get("co2") + " ppm, " + d.get("temp") + " °C, humidity " + d.get("humidity") + "%");
                return r;
            }
            case "/HAS/VolumeSettings": {
                Integer volume = number(p.get("volume"), 0, 100);
                if (volume == null) {
                    return rc(40, "volume must be 0 to 100");
                }
                m.volume = volume;
                return r;
            }
            case "/HAS/GetCheckTime": {
                JsonObject t = new JsonObject();
                t.addProperty("time", m.time);
                t.addProperty("night_time", m.nightTime);
                t.addProperty("night_start", m.nightStart);
                t.addProperty("night_length", m.nightLength);
                r.add("check_time", t);
                return r;
            }
            case "/HAS/SetCheckTime":
                // minutes between samples by day and by night, the hour the night starts, its hours
                if (number(p.get("time"), 1, 1440) == null || number(p.get("night_time"), 1, 1440) == null
                        || number(p.get("night_start"), 0, 23) == null || number(p.get("night_length"), 0, 24) == null) {
                    return rc(50, "bad check time");
                }
                advance(m, now);
                m.time = p.get("time");
                m.nightTime = p.get("night_time");
                m.nightStart = p.get("night_start");
                m.nightLength = p.get("night_length");
                return r;
            case "/HAS/AlarmList":
                r.add("al", gson.toJsonTree(m.alarms));
                return r;
            case "/HAS/SetTheAlarm": {
                List<Clock> alarms = alarms(p);
                if (alarms == null) {
                    return rc(60, "bad alarms");
                }
                m.alarms = alarms;
                return r;
            }
            default:
                return null;
        }
    }

    /** Columns times, loop, isLimit, power: one alarm per position. */
    private static List<Clock> alarms(Map<String, String> p) {
        String[][] columns = new String[4][];
        String[] keys = {"times", "loop", "isLimit", "power"};
        for (int i = 0; i < 4; i++) {
            columns[i] = isEmpty(p.get(keys[i])) ? new String[0] : p.get(keys[i]).split(",");
            if (columns[i].length != columns[0].length) {
                return null;
            }
        }
        List<Clock> alarms = new ArrayList<>();
        for (int i = 0; i < columns[0].length; i++) {
            Clock c = new Clock();
            Integer t = number(columns[0][i], 0, Integer.MAX_VALUE), l = number(columns[1][i], 0, Integer.MAX_VALUE),
                    il = number(columns[2][i], 0, 1), pw = number(columns[3][i], 0, 1);
            if (t == null || l == null || il == null || pw == null) {
                return null;
            }
            c.t = t;
            c.l = l;
            c.il = il;
            c.p = pw;
            alarms.add(c);
        }
        return alarms;
    }

    private static JsonObject city(Map<String, String> p) {
        if (isEmpty(p.get("latitude")) || isEmpty(p.get("longitude"))) {
            return rc(20, "no location");
        }
        double lat = Double.parseDouble(p.get("latitude")), lon = Double.parseDouble(p.get("longitude"));
        Object[] best = CITIES[0];
        for (Object[] c : CITIES) {
            if (Math.hypot(lat - (double) c[2], lon - (double) c[3]) < Math.hypot(lat - (double) best[2], lon - (double) best[3])) {
                best = c;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("city_id", (int) best[0]);
        result.addProperty("city_name", (String) best[1]);
        JsonObject r = rc(0, null);
        r.add("result", result);
        return r;
    }

    /** Takes the samples due by now: at the day or night interval, and the one "detect now" started. */
    private static void advance(Monitor m, long now) {
        m.sample = Math.max(m.sample, now - DAY);
        long next;
        while ((next = m.sample + interval(m, m.sample)) <= now) {
            m.sample = next;
        }
        if (m.detectTs > 0 && now >= m.detectTs + MEASURE_MILLIS) {
            m.sample = Math.max(m.sample, m.detectTs + MEASURE_MILLIS);
        }
    }

    private static long interval(Monitor m, long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        int start = Integer.parseInt(m.nightStart), length = Integer.parseInt(m.nightLength);
        boolean night = (c.get(Calendar.HOUR_OF_DAY) - start + 24) % 24 < length;
        return Long.parseLong(night ? m.nightTime : m.time) * 60000;
    }

    /** The last sample: the air follows the time of day, each monitor in its own phase, with some noise. */
    private static JsonObject reading(Monitor m, long now) {
        advance(m, now);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(m.sample);
        double day = 2 * Math.PI * (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 1440;
        double phase = (m.mac.hashCode() & 0xffff) / 65536.0 * 2 * Math.PI;
        Random noise = new Random(m.mac.hashCode() * 31L + m.sample);
        JsonObject d = new JsonObject();
        d.addProperty("mac", m.mac);
        d.addProperty("detectTime", m.sample);
        d.addProperty("pm25", Math.max(1, Math.round(40 + 25 * Math.sin(day + phase) + 5 * noise.nextGaussian())));
        d.addProperty("co2", Math.round(650 + 200 * Math.sin(day + phase + 1) + 20 * noise.nextGaussian()));
        d.addProperty("hcho", Math.max(0, Math.round(30 + 15 * Math.sin(day + phase + 2) + 3 * noise.nextGaussian())) / 1000.0);
        d.addProperty("temp", Math.round(230 + 30 * Math.sin(day - 2) + 3 * noise.nextGaussian()) / 10.0);
        d.addProperty("humidity", Math.round(50 + 10 * Math.sin(day + phase + 3) + 2 * noise.nextGaussian()));
        return d;
    }

    /** The query, and the form or the JSON "params" of the body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String body = buf.toString("UTF-8");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            JsonElement params = new JsonParser().parse(body).getAsJsonObject().get("params");
            if (params != null && params.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : params.getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        if (isEmpty(text)) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static Integer number(String text, int min, int max) {
        try {
            int n = Integer.parseInt(text.trim());
            return n >= min && n <= max ? n : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject rc(int c, String message) {
        JsonObject rc = new JsonObject();
        rc.addProperty("c", c);
        if (message != null) {
            rc.addProperty("p", message);
        }
        JsonObject r = new JsonObject();
        r.add("rc", rc);
        return r;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
