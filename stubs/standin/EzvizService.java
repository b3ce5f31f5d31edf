/*
 * Stands in for the EZVIZ camera cloud's open API (the address the platform gives as areaDomain,
 * or the setting ezviz.api.url), served under /ezviz: the privacy shade (lens cover) of a camera,
 * POST /api/lapp/device/scene/switch/status (accessToken, deviceSerial) and .../set (with enable
 * 0 or 1). The cameras and accounts are those of the simulated cloud of the videogo SDK stand-in
 * (com.videogo.sim), so the shade is the camera's own switch; the answers are
 * {code:"200", msg, data:{deviceSerial, channelNo, enable}} or {code:<cloud error code>, msg}.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.videogo.exception.BaseException;
import com.videogo.sim.SimCamera;
import com.videogo.sim.SimCloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class EzvizService implements HttpHandler {

    private static final String SWITCH = "/api/lapp/device/scene/switch/";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String call = path.contains(SWITCH) ? path.substring(path.indexOf(SWITCH) + SWITCH.length()) : "";
        JsonObject reply;
        try {
            reply = answer(call, form(ex.getRequestBody()));
        } catch (BaseException e) {
            reply = new JsonObject();
            reply.addProperty("code", String.valueOf(e.getErrorCode()));
            reply.addProperty("msg", e.getObject().description);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject answer(String call, Map<String, String> p) throws BaseException {
        String serial = p.getOrDefault("deviceSerial", "");
        JsonObject reply = new JsonObject();
        if (call.equals("status")) {
            // the cloud keeps the last state the camera reported
            SimCamera c = SimCloud.owned(p.get("accessToken"), serial, true);
            JsonObject data = new JsonObject();
            data.addProperty("deviceSerial", serial);
            data.addProperty("channelNo", 1);
            data.addProperty("enable", c.shaded ? 1 : 0);
            reply.add("data", data);
        } else if (call.equals("set")) {
            SimCamera c = SimCloud.owned(p.get("accessToken"), serial, false);
            String enable = p.getOrDefault("enable", "");
            if (!enable.equals("0") && !enable.equals("1")) {
                throw SimCloud.error(SimCloud.PARAM_ERROR, "enable must be 0 or 1");
            }
            c.shaded = enable.equals("1");
        } else {
            throw SimCloud.error(SimCloud.PARAM_ERROR, "no such api");
        }
        reply.addProperty("code", "200");
        reply.addProperty("msg", "操作成功!");
        return reply;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }
}
