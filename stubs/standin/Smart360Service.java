/*
 * Stands in for the Smart360 voice-box servers that SmartHelper calls: the user server
 * (/smart360/appUser/reg and /login: accounts by mobile number) and the device server
 * (/smart360/DeviceServer/app: bind, unbind and configure a box by its SN for a user). State is kept
 * in smart360.json. Point smart360.user.url at <cloud url>/smart360/appUser/ and
 * smart360.device.url at <cloud url>/smart360/DeviceServer/app.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Smart360Service implements HttpHandler {

    static class User {
        String password;
        String id;
    }

    static class Box {
        String owner;
        JsonObject params;
    }

    static class State {
        Map<String, User> users = new HashMap<>();
        Map<String, Box> boxes = new HashMap<>();
        int nextId = 70001;
    }

    private final Gson gson = new Gson();
    private final File file;
    private State state;

    public Smart360Service(File dataDir) throws IOException {
        file = new File(dataDir, "smart360.json");
        state = file.exists()
                ? gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class)
                : new State();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/smart360".length());
        JsonObject reply;
        try {
            JsonObject request = new JsonParser().parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                reply = answer(path, request);
                Files.write(file.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply = error("9", "bad request");
        }
        byte[] body = (reply != null ? reply : error("404", "not found")).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply != null ? 200 : 404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, JsonObject request) {
        JsonObject content = request.getAsJsonObject("content");
        switch (path) {
            case "/appUser/reg": {
                String mobile = content.get("mobile").getAsString();
                if (state.users.containsKey(mobile)) {
                    return error("0005", "user exists");
                }
                User user = new User();
                user.password = content.get("password").getAsString();
                user.id = String.valueOf(state.nextId++);
                state.users.put(mobile, user);
                return ok("userId", user.id);
            }
            case "/appUser/login": {
                User user = state.users.get(content.get("mobile").getAsString());
                if (user == null) {
                    return error("0006", "user not registered");
                }
                if (!user.password.equals(content.get("password").getAsString())) {
                    return error("0003", "wrong password");
                }
                return ok("id", user.id);
            }
            case "/DeviceServer/app":
                return device(request.get("sn").getAsString(), content);
            default:
                return null;
        }
    }

    /** Device errors are numbers: 1 unknown command, 2 box bound to another user, 3 box not bound to this user. */
    private JsonObject device(String sn, JsonObject content) {
        Box box = state.boxes.get(sn);
        String command = content.get("commandType").getAsString();
        if (command.equals("assistantSetBoxParmCmd")) {
            if (box == null) {
                return error("3", "box not bound");
            }
            box.params = content.getAsJsonObject("BoxPram");
            return ok(null, null);
        }
        String user = content.getAsJsonObject("UserInfo").get("phoneNumber").getAsString();
        if (command.equals("assistantBindCmd")) {
            if (box != null && !box.owner.equals(user)) {
                return error("2", "box bound to another user");
            }
            box = new Box();
            box.owner = user;
            state.boxes.put(sn, box);
            return ok(null, null);
        }
        if (command.equals("assistantUnBindCmd")) {
            if (box == null || !box.owner.equals(user)) {
                return error("3", "box not bound to this user");
            }
            state.boxes.remove(sn);
            return ok(null, null);
        }
        return error("1", "unknown command");
    }

    private static JsonObject ok(String key, String value) {
        JsonObject reply = error("0", "success");
        JsonObject content = new JsonObject();
        if (key != null) {
            content.addProperty(key, value);
        }
        reply.add("content", content);
        return reply;
    }

    private static JsonObject error(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code);
        reply.addProperty("errorMsg", message);
        return reply;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
