/*
 * Stands in for the maker's platform web service (PlatformManager -> WebService, SOAP-style over
 * HTTP). A call is a form POST to /openBuzService/BuzService/<method>: "service" takes a request
 * {head:{code,...}, body:{...}} and answers {resultCode, head:{code}, body:{resultCode, resultMsg,
 * data}}; "addObject" and "getObject" answer {value, errorMsg, errorCode}. It keeps the accounts
 * (SMS codes are printed to the log instead of sent, and expire), the bound devices (with their
 * service fields, such as a camera's verify code), rooms, gateway sub-devices, camera and
 * third-service tokens and the logs, in memory and in
 * <dataDir>/platform.json; kinds, models, QR codes, versions and pictures come from the catalogue
 * (setting platform.catalogue). "${host}" in an answer becomes the address the app called.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlatformService implements HttpHandler {

    /** checkLogin's answer for a name no account has */
    public static final int NO_SUCH_USER = -111;
    /** checkLogin's answer for a wrong password */
    public static final int WRONG_PASSWORD = -106;

    private static final String DEFAULT_ROOM = "我的房间";
    private static final long EZVIZ_TOKEN_MS = 7L * 24 * 3600 * 1000;
    private static final long THIRD_TOKEN_MS = 24L * 3600 * 1000;

    private static PlatformService current;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final File stateFile;
    private final File logFile;
    private final JsonObject catalogue;
    private final Map<String, Code> codes = new HashMap<>();
    private State state = new State();

    public PlatformService(File dataDir) throws IOException {
        stateFile = new File(dataDir, "platform.json");
        logFile = new File(dataDir, "platform-log.txt");
        File file = new File(System.getProperty("platform.catalogue", "stubs/standin/catalogue.json"));
        catalogue = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        if (stateFile.exists()) {
            state = gson.fromJson(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8), State.class);
        }
        current = this;
    }

    // ---------------------------------------------------------------- for the other stand-ins

    /**
     * Checks a login as the VSP stand-in gets it: the account's cu id, or NO_SUCH_USER or
     * WRONG_PASSWORD.
     */
    public static int checkLogin(String name, String password) {
        return current.login(name, password);
    }

    /**
     * The devices bound to a cu, each as {puId, kindId, modelId, mac, puNickName, roomId, state,
     * userdata, custom, comMode, ownerCuId} (the records of getPuList).
     */
    public static List<Map<String, String>> devices(int cuId) {
        return current.deviceRecords(String.valueOf(cuId));
    }

    /**
     * A gateway reports a sub-device that joined it; returns the sub-device's id, or null when
     * no such gateway is bound.
     */
    public static String addSubPu(String gatewayPuId, String name, String kindId, String modelId) {
        return current.joinSubDevice(gatewayPuId, name, kindId, modelId);
    }

    /** The maker publishes a newer version of a model's native H5 plugin (in memory, like the rest of the catalogue). */
    public static void publishPlugin(String modelId, String nativeH5Version) {
        current.newPluginVersion(modelId, nativeH5Version);
    }

    private synchronized void newPluginVersion(String modelId, String nativeH5Version) {
        try {
            model(null, modelId).getAsJsonObject("plugin").addProperty("nativeH5Version", nativeH5Version);
        } catch (Refused e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private synchronized int login(String name, String password) {
        Account a = account(name);
        if (a == null) {
            return NO_SUCH_USER;
        }
        return a.passwordHash.equals(hash(a.phone, password)) ? Integer.parseInt(a.id) : WRONG_PASSWORD;
    }

    private synchronized List<Map<String, String>> deviceRecords(String cuId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Device d : state.devices) {
            if (d.ownerCuId.equals(cuId)) {
                list.add(deviceRecord(d));
            }
        }
        return list;
    }

    private synchronized String joinSubDevice(String gatewayPuId, String name, String kindId, String modelId) {
        if (device(gatewayPuId) == null) {
            return null;
        }
        SubDevice s = new SubDevice();
        s.id = nextId();
        s.gatewayId = gatewayPuId;
        s.name = name;
        s.kindId = kindId;
        s.modelId = modelId;
        state.subDevices.add(s);
        save();
        return s.id;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String path = exchange.getRequestURI().getPath();
            reply = answer(path.substring(path.lastIndexOf('/') + 1), form(read(exchange.getRequestBody())));
        } catch (RuntimeException e) {
            reply = envelope("", "103", "service exception", null);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        byte[] out = reply.replace("${host}", host == null ? "127.0.0.1" : host).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    private synchronized String answer(String method, Map<String, String> form) {
        if (method.equals("addObject") || method.equals("getObject")) {
            try {
                String value = method.equals("addObject")
                        ? addObject(form.get("objectName"), form.get("requestJson"))
                        : getObject(form.get("objectName"));
                return object(value, "success", "1");
            } catch (Refused r) {
                return object("", r.getMessage(), r.code);
            }
        }
        if (!form.containsKey("request")) {
            return envelope("", "107", "unknow function code.", null);
        }
        JsonObject request = new JsonParser().parse(form.get("request")).getAsJsonObject();
        JsonObject body = request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject();
        String code = text(request.getAsJsonObject("head"), "code");
        try {
            return envelope(code, "1", "success", service(code, body));
        } catch (Refused r) {
            return envelope(code, r.code, r.getMessage(), null);
        }
    }

    private String envelope(String code, String resultCode, String resultMsg, JsonElement data) {
        JsonObject head = new JsonObject();
        head.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", resultCode);
        body.addProperty("resultMsg", resultMsg);
        body.add("data", data == null ? new JsonObject() : data);
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", resultCode);
        reply.add("head", head);
        reply.add("body", body);
        return gson.toJson(reply);
    }

    /** value comes first: the client cuts it out of the text */
    private String object(String value, String errorMsg, String errorCode) {
        return "{\"value\":" + gson.toJson(value) + ",\"errorMsg\":" + gson.toJson(errorMsg)
                + ",\"errorCode\":" + gson.toJson(errorCode) + "}";
    }

    // ---------------------------------------------------------------- the calls

    private JsonElement service(String code, JsonObject body) throws Refused {
        switch (code) {
            case "getVCode":
                return sendCode(text(body, "contact"), text(body, "type"));
            case "userRegistration":
                return register(body);
            case "findPwd":
                return findPwd(body);
            case "updatePwd":
                return updatePwd(body);
            case "getSysTime":
                return obj("time", System.currentTimeMillis());
            case "checkUpdate":
                return checkUpdate(body);
            case "getOperationInfo":
            case "getLaunchAndSceenImage":
                return catalogue.get("operation");
            case "getResourceConfig":
                return catalogue.get("resourceConfig");
            case "getDeviceKinds":
                return kindList();
            case "getDeviceModels":
                return modelList(text(body, "kindId"));
            case "getModelInfo":
                return modelInfo(text(body, "modelId"));
            case "parseQRCode":
                return parseQRCode(body);
            case "getQrcode":
                return obj("qrcode", model(text(body, "kindId"), text(body, "modelId")).getAsJsonArray("qrCodes").get(0));
            case "bindPu":
                return bindPu(body);
            case "getPuList":
                return puList(text(body, "cuId"));
            case "unbindPu":
                return unbindPu(text(body, "cuId"), text(body, "puId"));
            case "getRoomList":
                return roomList(text(body, "cuId"));
            case "addRoom":
                return addRoom(text(body, "cuId"), text(body, "name"));
            case "deleteRoom":
                return deleteRoom(text(body, "cuId"), text(body, "roomId"));
            case "getSubPus":
                return subPuList(text(body, "cuId"), text(body, "puId"));
            case "unbindSubPu":
                return unbindSubPu(text(body, "cuId"), text(body, "puId"));
            case "getEzvizAccessToken":
                return ezvizToken(text(body, "phone"), "1".equals(text(body, "reflesh")));
            case "getEzvizAccessTokens":
                return ezvizTokens(body.getAsJsonArray("userinfos"));
            case "getEzviz2BModeAccessToken":
                return ezviz2BToken(text(body, "appId"));
            case "getIpcPuService":
                return ipcList(text(body, "cuId"));
            case "getPuService":
            case "updatePuService":
                return puService(text(body, "puId"), code.equals("updatePuService") ? body.getAsJsonObject("puService") : null);
            case "getCmsDomain":
                return obj("cmsDomain", catalogue.get("cmsDomain"));
            case "addLog":
                return addLog(body);
            case "startLoadThirdService":
                return thirdServiceToken(body);
            case "upLoadInfraredCode":
                return upLoadInfraredCode(body);
            default:
                throw new Refused("107", "unknow function code.");
        }
    }

    private JsonElement sendCode(String phone, String type) throws Refused {
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("110", "username is ERROR");
        }
        boolean registered = account(phone) != null;
        if ("register".equals(type) && registered) {
            throw new Refused("109", "username is exist");
        }
        if (!"register".equals(type) && !registered) {
            throw new Refused("111", "username is not exist");
        }
        Code c = new Code();
        c.value = String.format("%06d", random.nextInt(1000000));
        long ttl = Long.parseLong(System.getProperty("platform.codeTtl", "300"));
        c.expire = System.currentTimeMillis() + ttl * 1000;
        codes.put(type + ":" + phone, c);
        System.out.println("platform: SMS to " + phone + ": code " + c.value + " (" + type + "), valid " + ttl + " s");
        return obj("contact", phone);
    }

    /** a code sent for that purpose, still valid; consume takes it away */
    private void checkCode(String type, String phone, String value, boolean consume) throws Refused {
        Code c = codes.get(type + ":" + phone);
        if (c == null || !c.value.equals(value)) {
            throw new Refused("108", "Vcode error");
        }
        if (System.currentTimeMillis() >= c.expire) {
            codes.remove(type + ":" + phone);
            throw new Refused("108", "Vcode expired");
        }
        if (consume) {
            codes.remove(type + ":" + phone);
        }
    }

    private JsonElement register(JsonObject body) throws Refused {
        String phone = text(body, "username");
        String password = text(body, "password");
        if (account(phone) != null) {
            throw new Refused("109", "username is exist");
        }
        if (password.length() < 6) {
            throw new Refused("106", "password too short");
        }
        checkCode("register", phone, text(body, "vCode"), true);
        Account a = new Account();
        a.id = nextId();
        a.phone = phone;
        a.passwordHash = hash(phone, password);
        state.accounts.add(a);
        Room room = new Room();
        room.id = nextId();
        room.cuId = a.id;
        room.name = DEFAULT_ROOM;
        room.isDefault = true;
        state.rooms.add(room);
        save();
        JsonObject data = obj("cuId", a.id);
        data.addProperty("username", phone);
        return data;
    }

    private JsonElement findPwd(JsonObject body) throws Refused {
        Account a = accountOrRefuse(text(body, "username"));
        String password = text(body, "password");
        if (password.length() < 6) {
            throw new Refused("106", "password too short");
        }
        checkCode("password", a.phone, text(body, "vCode"), true);
        a.passwordHash = hash(a.phone, password);
        save();
        return obj("cuId", a.id);
    }

    private JsonElement updatePwd(JsonObject body) throws Refused {
        Account a = accountOrRefuse(text(body, "username"));
        if (!a.passwordHash.equals(hash(a.phone, text(body, "oldPwd")))) {
            throw new Refused("106", "old password error");
        }
        if (text(body, "newPwd").length() < 6) {
            throw new Refused("106", "password too short");
        }
        a.passwordHash = hash(a.phone, text(body, "newPwd"));
        save();
        return obj("cuId", a.id);
    }

    /** addObject: sendPwdCode [{phone, sign}] sends a reset code, validatePwdCode [{phone, msg}] checks it */
    private String addObject(String objectName, String requestJson) throws Refused {
        JsonArray objects = new JsonParser().parse(requestJson).getAsJsonArray();
        JsonArray done = new JsonArray();
        for (JsonElement e : objects) {
            String phone = text(e.getAsJsonObject(), "phone");
            if ("sendPwdCode".equals(objectName)) {
                sendCode(phone, "password");
            } else if ("validatePwdCode".equals(objectName)) {
                checkCode("password", phone, text(e.getAsJsonObject(), "msg"), false);
            } else {
                throw new Refused("107", "unknow function code.");
            }
            done.add(obj("phone", phone));
        }
        return gson.toJson(done);
    }

    /** getObject: a collection of the catalogue (kinds, models) */
    private String getObject(String objectName) throws Refused {
        if (!"kinds".equals(objectName) && !"models".equals(objectName)) {
            throw new Refused("107", "unknow function code.");
        }
        return gson.toJson(catalogue.get(objectName));
    }

    private JsonElement checkUpdate(JsonObject body) {
        JsonObject framework = catalogue.getAsJsonObject("framework");
        JsonObject base = framework.getAsJsonObject("baseFramework").deepCopy();
        base.addProperty("update", newer(base, text(body, "baseFrameworkVersion")));
        JsonObject app = framework.getAsJsonObject("appFramework").deepCopy();
        app.addProperty("update", newer(app, text(body, "appFrameworkVersion")));
        JsonObject data = new JsonObject();
        data.add("baseFramework", base);
        data.add("appFramework", app);
        return data;
    }

    private static boolean newer(JsonObject release, String version) {
        long have = version.matches("\\d+") ? Long.parseLong(version) : 0;
        return Long.parseLong(text(release, "versionId")) > have;
    }

    private JsonElement kindList() {
        JsonObject data = obj("respToken", catalogue.get("version"));
        data.add("kindList", catalogue.get("kinds"));
        return data;
    }

    private JsonElement modelList(String kindId) throws Refused {
        kind(kindId);
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("models")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "kindId").equals(kindId)) {
                JsonObject detail = new JsonObject();
                detail.addProperty("configDescText", text(m, "configDescText"));
                detail.addProperty("configDescImg", text(m, "configDescImg"));
                detail.addProperty("name", text(m, "name"));
                detail.addProperty("img", text(m, "img"));
                detail.add("qrCode", m.getAsJsonArray("qrCodes").get(0));
                JsonObject item = obj("id", m.get("modelId"));
                item.add("kindId", m.get("kindId"));
                item.add("support", m.get("support"));
                item.add("next", m.get("next"));
                item.add("configParentModel", m.get("configParentModel"));
                item.addProperty("detailData", gson.toJson(detail));
                list.add(item);
            }
        }
        JsonObject data = obj("respToken", catalogue.get("version"));
        data.add("modelList", list);
        return data;
    }

    private JsonElement modelInfo(String modelId) throws Refused {
        JsonObject m = model(null, modelId);
        JsonObject info = obj("modelId", m.get("modelId"));
        info.add("modelName", m.get("name"));
        info.add("mCode", m.get("mCode"));
        info.add("categoryId", m.get("kindId"));
        info.add("firstConfigUrl", m.get("firstConfigUrl"));
        info.addProperty("plugin", gson.toJson(m.get("plugin")));
        info.add("pluginMode", m.get("pluginMode"));
        info.add("pluginRes", m.get("pluginRes"));
        JsonObject data = new JsonObject();
        data.add("modelInfo", info);
        return data;
    }

    private JsonElement parseQRCode(JsonObject body) throws Refused {
        String kindId = text(body, "kindId");
        String modelId = text(body, "modelId");
        String qrcode = text(body, "QRCode");
        // the code leads with the kind (4 digits) and the model (4 digits)
        if (!qrcode.isEmpty() && !(qrcode.length() > 8 && qrcode.substring(0, 8).equals(
                String.format("%4s%4s", kindId, modelId).replace(' ', '0')))) {
            throw new Refused("122", "qrcode error");
        }
        JsonObject m = model(kindId, modelId);
        if (!qrcode.isEmpty() && !m.getAsJsonArray("qrCodes").contains(new JsonPrimitive(qrcode))) {
            throw new Refused("112", "qrcode not issued");
        }
        JsonObject data = obj("kindId", m.get("kindId"));
        data.add("modelId", m.get("modelId"));
        data.add("name", m.get("name"));
        data.add("catoImg", m.get("img"));
        data.add("validationModel", m.get("validationModel"));
        data.add("resetText", m.get("configDescText"));
        data.add("resetImg", m.get("configDescImg"));
        data.add("report", m.get("report"));
        data.addProperty("fcList", gson.toJson(m.get("fcList")));
        return data;
    }

    private JsonElement bindPu(JsonObject body) throws Refused {
        Account a = accountById(text(body, "cuId"));
        JsonObject m = model(text(body, "kindId"), text(body, "modelId"));
        String mac = text(body, "macCode").replaceAll("[:-]", "").toUpperCase();
        // a MAC, an IMEI, or a camera's serial on its label (a letter and 8 digits)
        if (!mac.matches("[0-9A-F]{12}|[0-9]{15}|[A-Z][0-9]{8}")) {
            throw new Refused("116", "MAC address error");
        }
        Device d = null;
        for (Device x : state.devices) {
            if (x.mac.replaceAll("[:-]", "").equals(mac)) {
                d = x;
            }
        }
        if (d != null && !d.ownerCuId.equals(a.id)) {
            throw new Refused("129", "device is bound to another user");
        }
        if (d == null) {
            d = new Device();
            d.puId = nextId();
            d.ownerCuId = a.id;
            state.devices.add(d);
        }
        d.kindId = text(m, "kindId");
        d.modelId = text(m, "modelId");
        d.nickName = text(body, "nickName").isEmpty() ? text(m, "name") : text(body, "nickName");
        d.roomId = room(a.id, text(body, "roomId")) != null ? text(body, "roomId") : defaultRoom(a.id).id;
        d.userdata = text(body, "userdata");
        d.custom = text(body, "custom").isEmpty() ? "{}" : text(body, "custom");
        d.comMode = text(body, "comMode");
        // a Bluetooth device keeps the MAC as the app bound it: the app connects to it by that form
        d.mac = d.comMode.equals("bluetooth") ? text(body, "macCode").toUpperCase() : mac;
        save();
        System.out.println("platform: " + d.mac + " bound to " + a.phone + " as pu " + d.puId + ", kind " + d.kindId + ", model " + d.modelId);
        JsonObject data = obj("puId", d.puId);
        data.addProperty("macCode", d.mac);
        data.addProperty("kindId", d.kindId);
        data.addProperty("modelId", d.modelId);
        data.addProperty("roomId", d.roomId);
        return data;
    }

    private JsonElement puList(String cuId) throws Refused {
        accountById(cuId);
        JsonArray list = new JsonArray();
        for (Map<String, String> record : deviceRecords(cuId)) {
            list.add(gson.toJsonTree(record));
        }
        return obj("puList", list);
    }

    private JsonElement unbindPu(String cuId, String puId) throws Refused {
        Device d = device(puId);
        if (d == null || !d.ownerCuId.equals(cuId)) {
            throw new Refused("104", "effcet lines 0");
        }
        state.devices.remove(d);
        for (SubDevice s : new ArrayList<>(state.subDevices)) {
            if (s.gatewayId.equals(puId)) {
                state.subDevices.remove(s);
            }
        }
        save();
        return obj("puId", puId);
    }

    private JsonElement roomList(String cuId) throws Refused {
        accountById(cuId);
        JsonArray list = new JsonArray();
        for (Room r : state.rooms) {
            if (r.cuId.equals(cuId)) {
                JsonObject item = obj("id", r.id);
                item.addProperty("name", r.name);
                list.add(item);
            }
        }
        return obj("roomList", list);
    }

    private JsonElement addRoom(String cuId, String name) throws Refused {
        accountById(cuId);
        if (name.trim().isEmpty()) {
            throw new Refused("103", "room name is empty");
        }
        Room r = new Room();
        r.id = nextId();
        r.cuId = cuId;
        r.name = name;
        state.rooms.add(r);
        save();
        return obj("id", r.id);
    }

    private JsonElement deleteRoom(String cuId, String roomId) throws Refused {
        Room r = room(cuId, roomId);
        if (r == null) {
            throw new Refused("104", "effcet lines 0");
        }
        if (r.isDefault) {
            throw new Refused("105", "default room cannot delete.");
        }
        state.rooms.remove(r);
        for (Device d : state.devices) {
            if (d.roomId.equals(roomId)) {
                d.roomId = defaultRoom(cuId).id;
            }
        }
        save();
        return obj("id", roomId);
    }

    private JsonElement subPuList(String cuId, String gatewayId) throws Refused {
        Device gateway = device(gatewayId);
        if (gateway == null || !gateway.ownerCuId.equals(cuId)) {
            throw new Refused("104", "effcet lines 0");
        }
        JsonArray list = new JsonArray();
        for (SubDevice s : state.subDevices) {
            if (s.gatewayId.equals(gatewayId)) {
                list.add(gson.toJsonTree(s));
            }
        }
        return obj("subPuList", list);
    }

    private JsonElement unbindSubPu(String cuId, String subId) throws Refused {
        for (SubDevice s : state.subDevices) {
            Device gateway = device(s.gatewayId);
            if (s.id.equals(subId) && gateway != null && gateway.ownerCuId.equals(cuId)) {
                state.subDevices.remove(s);
                save();
                return obj("puId", subId);
            }
        }
        throw new Refused("104", "effcet lines 0");
    }

    /** a camera-cloud token for the account's phone, kept until it expires or a refresh is asked */
    private JsonObject ezvizToken(String phone, boolean refresh) throws Refused {
        accountOrRefuse(phone);
        JsonObject data = obj("code", "200");
        data.addProperty("phone", phone);
        data.addProperty("accessToken", token(state.ezvizTokens, phone, EZVIZ_TOKEN_MS, refresh).value);
        return data;
    }

    private JsonElement ezvizTokens(JsonArray userinfos) throws Refused {
        JsonArray list = new JsonArray();
        for (JsonElement e : userinfos) {
            String phone = text(e.getAsJsonObject(), "phone");
            if (account(phone) != null) {
                list.add(ezvizToken(phone, false));
            }
        }
        return obj("accessTokenList", list);
    }

    private JsonElement ezviz2BToken(String appId) {
        JsonObject data = obj("code", "200");
        data.addProperty("accessToken", token(state.ezvizTokens, "app:" + appId, EZVIZ_TOKEN_MS, false).value);
        data.add("areaDomain", catalogue.get("ezvizAreaDomain"));
        return data;
    }

    private JsonElement ipcList(String cuId) throws Refused {
        Account a = accountById(cuId);
        JsonArray list = new JsonArray();
        for (Device d : state.devices) {
            if (d.ownerCuId.equals(cuId) && model(null, d.modelId).has("ipc")) {
                JsonObject item = obj("puId", d.puId);
                item.addProperty("mac", d.mac);
                item.addProperty("modelId", d.modelId);
                item.addProperty("phone", a.phone);
                list.add(item);
            }
        }
        return obj("ipcList", list);
    }

    /** A device's service fields (a camera's verify code is n9); update merges the ones given. */
    private JsonElement puService(String puId, JsonObject update) throws Refused {
        Device d = device(puId);
        if (d == null) {
            throw new Refused("104", "effcet lines 0");
        }
        if (update != null) {
            for (Map.Entry<String, JsonElement> e : update.entrySet()) {
                d.puService.put(e.getKey(), e.getValue().getAsString());
            }
            save();
        }
        JsonObject data = obj("puId", puId);
        data.add("puService", gson.toJsonTree(d.puService));
        return data;
    }

    private JsonElement addLog(JsonObject body) throws Refused {
        if (text(body, "code").isEmpty()) {
            throw new Refused("103", "log without code");
        }
        String id = nextId();
        save();
        append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + id + " " + gson.toJson(body));
        return obj("logId", id);
    }

    private JsonElement thirdServiceToken(JsonObject body) throws Refused {
        String user = text(body, "username");
        accountOrRefuse(user);
        String key = text(body, "thirdServiceId") + ":" + user;
        Token t = token(state.thirdTokens, key, THIRD_TOKEN_MS, "refresh_token".equals(text(body, "grantType")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject data = obj("token", t.value);
        data.addProperty("expireTime", format.format(new Date(t.expire)));
        data.addProperty("currentPlatformTime", format.format(new Date()));
        return data;
    }

    private JsonElement upLoadInfraredCode(JsonObject body) throws Refused {
        if (!body.has("childTypes")) {
            throw new Refused("103", "no infrared data");
        }
        String id = nextId();
        body.addProperty("id", id);
        state.infraredCodes.add(body);
        save();
        return obj("id", id);
    }

    // ---------------------------------------------------------------- helpers

    private Account account(String phone) {
        for (Account a : state.accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account accountOrRefuse(String phone) throws Refused {
        Account a = account(phone);
        if (a == null) {
            throw new Refused("111", "username is not exist");
        }
        return a;
    }

    private Account accountById(String cuId) throws Refused {
        for (Account a : state.accounts) {
            if (a.id.equals(cuId)) {
                return a;
            }
        }
        throw new Refused("111", "username is not exist");
    }

    private Device device(String puId) {
        for (Device d : state.devices) {
            if (d.puId.equals(puId)) {
                return d;
            }
        }
        return null;
    }

    private Map<String, String> deviceRecord(Device d) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("puId", d.puId);
        r.put("kindId", d.kindId);
        r.put("modelId", d.modelId);
        r.put("mac", d.mac);
        r.put("puNickName", d.nickName);
        r.put("roomId", d.roomId);
        r.put("state", d.state);
        r.put("userdata", d.userdata);
        r.put("custom", d.custom);
        r.put("comMode", d.comMode);
        r.put("ownerCuId", d.ownerCuId);
        return r;
    }

    private Room room(String cuId, String roomId) {
        for (Room r : state.rooms) {
            if (r.cuId.equals(cuId) && r.id.equals(roomId)) {
                return r;
            }
        }
        return null;
    }

    private Room defaultRoom(String cuId) {
        for (Room r : state.rooms) {
            if (r.cuId.equals(cuId) && r.isDefault) {
                return r;
            }
        }
        return null;
    }

    private JsonObject kind(String kindId) throws Refused {
        for (JsonElement e : catalogue.getAsJsonArray("kinds")) {
            if (text(e.getAsJsonObject(), "id").equals(kindId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("124", "kind is not exist");
    }

    /** the model of that id (and of that kind when kindId is given, not empty) */
    private JsonObject model(String kindId, String modelId) throws Refused {
        kindId = kindId == null || kindId.isEmpty() ? null : kindId;
        if (kindId != null) {
            kind(kindId);
        }
        for (JsonElement e : catalogue.getAsJsonArray("models")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "modelId").equals(modelId) && (kindId == null || text(m, "kindId").equals(kindId))) {
                return m;
            }
        }
        throw new Refused("125", "model is not exist");
    }

    private Token token(Map<String, Token> tokens, String key, long lifetime, boolean renew) {
        Token t = tokens.get(key);
        if (t == null || renew || System.currentTimeMillis() >= t.expire) {
            t = new Token();
            t.value = UUID.randomUUID().toString().replace("-", "");
            t.expire = System.currentTimeMillis() + lifetime;
            tokens.put(key, t);
            save();
        }
        return t;
    }

    private String nextId() {
        return String.valueOf(state.nextId++);
    }

    private void save() {
        try (Writer w = new java.io.OutputStreamWriter(new FileOutputStream(stateFile), StandardCharsets.UTF_8)) {
            gson.toJson(state, w);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void append(String line) {
        try (Writer w = new java.io.OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
            w.write(line + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject obj(String name, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(name, (Number) value);
        } else {
            o.addProperty(name, String.valueOf(value));
        }
        return o;
    }

    /** a field as text, "" when absent */
    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String hash(String phone, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((phone + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    // ---------------------------------------------------------------- state

    private static class Refused extends Exception {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class Code {
        String value;
        long expire;
    }

    private static class Token {
        String value;
        long expire;
    }

    private static class Account {
        String id;
        String phone;
        String passwordHash;
    }

    private static class Device {
        String puId;
        String ownerCuId;
        String kindId;
        String modelId;
        String mac;
        String nickName;
        String roomId;
        String state = "0";
        String userdata;
        String custom;
        String comMode;
        Map<String, String> puService = new HashMap<>();
    }

    private static class Room {
        String id;
        String cuId;
        String name;
        boolean isDefault;
    }

    private static class SubDevice {
        String id;
        String gatewayId;
        String name;
        String kindId;
        String modelId;
    }

    private static class State {
        int nextId = 10001;
        List<Account> accounts = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        List<SubDevice> subDevices = new ArrayList<>();
        Map<String, Token> ezvizTokens = new HashMap<>();
        Map<String, Token> thirdTokens = new HashMap<>();
        List<JsonObject> infraredCodes = new ArrayList<>();
    }
}
