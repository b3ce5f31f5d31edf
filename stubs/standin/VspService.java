/*
 * Stands in for the VSP signalling platform that the VSP client (com.ralvolin.qiaoqiao.VspOperation)
 * logs in to and that commands the devices. Served under /vsp (point vsp.url at <cloud url>/vsp),
 * each call a form POST answering JSON with a code (1 is success):
 *   login {name, pwd}                     -> {code, cuId, sessionId}; 10013 when the platform
 *                                            replacement's accounts refuse name and password. A login
 *                                            ends the account's other sessions (logged in elsewhere).
 *   logout {session}
 *   toPu {session, puId, data}            -> {code, sendCode}, sendCode numbering the messages
 *   toCu {session, cuId, data}            -> the same; code 0 when that cu has no session
 *   poll {session}                        -> {code, events}; 10012 once the session has ended
 * Events: {type:"tt", order, id, data} (order 1 from a cu, 2 from a device) and
 * {type:"state", puId, state ("1" online), seq}. Every device is a plain simulated device: the first
 * message a session sends it brings its online state, and it answers each message with the same frame.
 * A gateway of the session's cu (StandInDevice.isGateway) also prints each frame it gets; at its
 * join frame (LinkBind data 9F…) the sub-devices of its model in setup mode in reach join it
 * (StandInDevice.joinGateway) and, paired 2 s later, it reports each to the platform stand-in
 * (PlatformService.addSubPu).
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToIntBiFunction;

public class VspService implements HttpHandler {

    public static final int OK = 1;
    public static final int FAIL = 0;
    public static final int SESSION_ENDED = 10012;
    public static final int PASSWORD_ERROR = 10013;
    private static final long PAIRING_MS = 2000;

    static class Session {
        int cuId;
        final List<Map<String, Object>> events = new ArrayList<>();
        final Set<String> devicesSeen = new HashSet<>();
    }

    private final Gson gson = new Gson();
    /** name, password -> cu id, or a negative code when refused */
    private final ToIntBiFunction<String, String> accounts;
    private final Map<String, Session> sessions = new HashMap<>();
    private int sendCode;

    public VspService(ToIntBiFunction<String, String> accounts) {
        this.accounts = accounts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(read(exchange.getRequestBody()));
        Map<String, Object> answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Map<String, Object> answer(String op, Map<String, String> form) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (op.equals("login")) {
            int cuId = accounts.applyAsInt(form.get("name"), form.get("pwd"));
            if (cuId < 0) {
                answer.put("code", PASSWORD_ERROR);
                return answer;
            }
            sessions.values().removeIf(s -> s.cuId == cuId);
            Session session = new Session();
            session.cuId = cuId;
            String id = UUID.randomUUID().toString();
            sessions.put(id, session);
            answer.put("code", OK);
            answer.put("cuId", cuId);
            answer.put("sessionId", id);
            return answer;
        }
        Session session = sessions.get(form.get("session"));
        if (session == null) {
            answer.put("code", SESSION_ENDED);
            return answer;
        }
        answer.put("code", OK);
        switch (op) {
            case "logout":
                sessions.remove(form.get("session"));
                break;
            case "poll":
                answer.put("events", new ArrayList<>(session.events));
                session.events.clear();
                break;
            case "toPu":
                String puId = form.get("puId");
                if (session.devicesSeen.add(puId)) {
                    session.events.add(event("type", "state", "puId", puId, "state", "1", "seq", "1"));
                }
                // the simulated device answers with the frame it got
                session.events.add(event("type", "tt", "order", 2, "id", puId, "data", form.get("data")));
                answer.put("sendCode", ++sendCode);
                gateway(session.cuId, puId, form.get("data"));
                break;
            case "toCu":
                int to = Integer.parseInt(form.get("cuId"));
                boolean sent = false;
                for (Session s : sessions.values()) {
                    if (s.cuId == to) {
                        s.events.add(event("type", "tt", "order", 1, "id", String.valueOf(session.cuId), "data", form.get("data")));
                        sent = true;
                    }
                }
                answer.put("code", sent ? OK : FAIL);
                answer.put("sendCode", sent ? ++sendCode : 0);
                break;
            default:
                answer.put("code", FAIL);
        }
        return answer;
    }

    private static void gateway(int cuId, String puId, String frame) throws IOException {
        for (Map<String, String> pu : PlatformService.devices(cuId)) {
            if (pu.get("puId").equals(puId) && StandInDevice.isGateway(pu.get("modelId"))) {
                System.out.println("gateway " + pu.get("mac") + " (pu " + puId + "): got " + frame);
                if (!frame.contains("&Data=9F")) {
                    continue;
                }
                List<String[]> joined = StandInDevice.joinGateway(pu.get("modelId"), "gateway pu " + puId);
                // the pairing takes a moment; then the gateway reports each new sub-device
                Thread report = new Thread(() -> {
                    try {
                        Thread.sleep(PAIRING_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    for (String[] sub : joined) {
                        System.out.println("gateway pu " + puId + ": reports sub-device \"" + sub[0] + "\", pu "
                                + PlatformService.addSubPu(puId, sub[0], sub[1], sub[2]));
                    }
                }, "gateway-pairing");
                report.setDaemon(true);
                report.start();
            }
        }
    }

    private static Map<String, Object> event(Object... pairs) {
        Map<String, Object> event = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            event.put((String) pairs[i], pairs[i + 1]);
        }
        return event;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return form;
    }
}
