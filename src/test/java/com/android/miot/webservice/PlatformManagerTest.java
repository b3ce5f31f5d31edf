/*
 * Drives PlatformManager through account, catalogue, device, room, page, camera and log calls
 * against a local cloud, and reads each reply with the app's own parsers (MmwWebServiceCode,
 * PlatformParseParmas, Gson beans). Requests are built by request, head and body into the
 * head-and-body message of getBuildWebServiceParmas. Verification codes are never returned by the
 * call that sends them; smsCode reads them back from what the cloud printed, so a getVCode or
 * sendPwdCode call must come before each smsCode. All tests share one cloud and its data for the
 * whole JVM, so each test registers its own phone number and accounts from earlier tests stay in
 * place.
 */
package com.android.miot.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.activity.framework.json.FrameworkJsonBuildImp;
import com.lanvirel.android.smarthome.house.entity.GateWaySubDevice;
import com.lanvirel.android.smarthome.house.entity.PictureBean;
import com.lanvirel.android.smarthome.house.entity.PluginBean;
import com.lanvirel.android.smarthome.house.entity.VersionBean;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.lanvirel.android.smarthome.house.util.AppTokenUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.webservice.lib.WebService;
import com.lanvirel.orm.Cu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.CloudStandIn;
import standin.PlatformService;

/**
 * The platform calls through PlatformManager, built as the models build them, against the
 * platform stand-in; replies read as the screens read them (MmwWebServiceCode,
 * PlatformParseParmas, the Gson beans).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {

    /**
     * Fetched again in every setUp, so a test after PlatformCloud.restart gets the restarted
     * instance; url() does not change because restart reuses the same port.
     */
    private CloudStandIn cloud;
    private PlatformManager pm;
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        // Must run before PlatformManager.getInstance: start sets platform.url, which
        // PlatformManager reads only once.
        cloud = PlatformCloud.start();
        pm = PlatformManager.getInstance();
    }

    @Test
    public void registersWithTheCodeItSent() throws Exception {
        // Each test uses a different number because registrations persist in the shared cloud;
        // reusing one would hit USERNAME_IS_EXIST.
        String phone = "13900000001";
        // request puts the code in the head and the remaining arguments, read as key, value pairs,
        // into the body.
        Result sent = pm.sendRegCode(request("getVCode", "contact", phone, "type", "register", "appId", "mmw-qw", "lang", "ch"));
        assertTrue(MmwWebServiceCode.webserviceRequest(sent.getData().toString()));
        // smsCode returns the last code printed for this phone, which is the one just sent.
        String code = PlatformCloud.smsCode(phone);

        // otherThan gives a six-digit code that is guaranteed to differ from the real one.
        Result wrong = pm.regiestCu(request("userRegistration", "username", phone, "password", "secret1", "vCode", otherThan(code)));
        // For regiestCu a Result code of 1 only means a reply came back; the refusal itself is in
        // the reply's error code.
        assertEquals(1, wrong.getCode());
        assertEquals(MmwWebServiceCode.VCODE_ERROR_CODE, errorCode(wrong));

        Result done = pm.regiestCu(request("userRegistration", "username", phone, "password", "secret1", "vCode", code));
        assertTrue(MmwWebServiceCode.webserviceRequest(done.getData().toString()));
        String cuId = MmwWebServiceCode.getMiaojuWebServiceRequestCuId(done.getData().toString());
        // checkLogin returns the account id as a number, so it is compared as a string with the
        // cuId from the reply.
        assertEquals(cuId, String.valueOf(PlatformService.checkLogin(phone, "secret1")));
        assertEquals(PlatformService.WRONG_PASSWORD, PlatformService.checkLogin(phone, "secret2"));

        // the phone is taken now
        Result again = pm.sendRegCode(request("getVCode", "contact", phone, "type", "register", "appId", "mmw-qw", "lang", "ch"));
        assertEquals(MmwWebServiceCode.USERNAME_IS_EXIST_CODE, errorCode(again));
    }

    @Test
    public void resetsThePasswordWithACode() throws Exception {
        String phone = "13900000002";
        // register sends a code, reads it back and registers, returning the new cuId.
        String cuId = register(phone, "secret1");
        Cu cu = new Cu();
        cu.setMobile(phone);
        cu.setUserData("sign");
        // sendPwdCode takes a Cu rather than a built request string; its reply is checked with
        // WebService.isCallSuccess.
        assertTrue(WebService.isCallSuccess(pm.sendPwdCode(cu).getData().toString()));
        String code = PlatformCloud.smsCode(phone);

        // validatePwdCode reads the code to check from the Cu's nickname field.
        cu.setNickname(otherThan(code));
        Result bad = pm.validatePwdCode(cu);
        // Unlike regiestCu, validatePwdCode reports a refusal as Result code 0 with the reply JSON
        // in msg, and success as 1.
        assertEquals(0, bad.getCode());
        assertEquals("108", new JSONObject(bad.getMsg()).getString("errorCode"));
        cu.setNickname(code);
        assertEquals(1, pm.validatePwdCode(cu).getCode());

        // findPwd goes through sendFindCode, which also carries getVCode, getSubPus and
        // unbindSubPu below.
        Result set = pm.sendFindCode(request("findPwd", "username", phone, "vCode", code, "password", "secret2"));
        assertTrue(MmwWebServiceCode.webserviceRequest(set.getData().toString()));
        assertEquals(cuId, String.valueOf(PlatformService.checkLogin(phone, "secret2")));

        // a code asked for while codes live 0 s has expired when it is used
        System.setProperty("platform.codeTtl", "0");
        // The finally clears the property even if the call throws, so later calls and tests get
        // the normal code lifetime.
        try {
            pm.sendFindCode(request("getVCode", "contact", phone, "type", "password", "appId", "mmw-qw", "lang", "ch"));
        } finally {
            System.clearProperty("platform.codeTtl");
        }
        // smsCode now returns the code from the getVCode sent with a zero lifetime, not the
        // earlier one.
        Result late = pm.sendFindCode(request("findPwd", "username", phone, "vCode", PlatformCloud.smsCode(phone), "password", "secret3"));
        assertEquals(MmwWebServiceCode.VCODE_ERROR_CODE, errorCode(late));
        assertEquals("Vcode expired", MmwWebServiceCode.getWebServiceErrorMessage(late.getData().toString()));

        // A password-type getVCode for a number never registered is refused with
        // USERNAME_IS_NOT_EXIST.
        Result nobody = pm.sendFindCode(request("getVCode", "contact", "13900000099", "type", "password", "appId", "mmw-qw", "lang", "ch"));
        assertEquals(MmwWebServiceCode.USERNAME_IS_NOT_EXIST_CODE, errorCode(nobody));
    }

    @Test
    public void timeUpdatesAndPictures() throws Exception {
        // The reply's time must fall between this moment and the moment after the call returns.
        long before = System.currentTimeMillis();
        // A null body is passed; getSysTime needs only the head.
        Result time = pm.getSystemTime(pm.getBuildWebServiceParmas(head("getSysTime"), null));
        assertTrue(MmwWebServiceCode.webserviceOpertingRequest(time.getData().toString()));
        long now = MmwWebServiceCode.getSystemTime(time.getData().toString());
        assertTrue(now >= before && now <= System.currentTimeMillis());

        // LoadingUtils.getVersionParams of an app older than the catalogue's, with the default H5 framework
        Result version = pm.checkUpdate(request("checkUpdate", "baseFrameworkName", "801", "appFrameworkName", "802",
                "codecName", "804", "codecVersion", "0", "lang", "ch", "appFrameworkVersion", "197120", "baseFrameworkVersion", "0"));
        // The whole reply is read as a VersionBean, as the update screens read it.
        VersionBean.BodyBean.DataBean data = gson.fromJson(version.getData().toString(), VersionBean.class).getBody().getData();
        // The base framework is offered as an update but with enforce flag "0"; the app framework
        // gets none.
        assertTrue(data.getBaseFramework().getUpdate());
        assertEquals("0", data.getBaseFramework().getBaseFrameworkEnforceUpdate());
        assertFalse(data.getAppFramework().getUpdate());

        // getOperationInfo is sent through checkUpdate with empty province, city and district.
        Result pictures = pm.checkUpdate(request("getOperationInfo", "appId", "mmw-qw", "province", "", "city", "", "district", ""));
        // body.data is itself a JSON string, so it is read as a string and parsed a second time
        // into PictureBean.
        PictureBean bean = gson.fromJson(new JSONObject(pictures.getData().toString()).getJSONObject("body").getString("data"), PictureBean.class);
        // Image URLs are built on the cloud's own address.
        assertEquals(cloud.url() + "/files/loading.png", bean.getLoading().getImg());
        assertEquals("3", bean.getLoading().getFullTime());
    }

    @Test
    public void kindsModelsAndQrCodes() throws Exception {
        // One shared parser; each assertion reads it right after its own parse call.
        PlatformParseParmas parse = PlatformParseParmas.getInstance();
        // getDeviceKindAndModel returns a string, so it is parsed directly, unlike the Result of
        // the other calls.
        parse.parse(pm.getDeviceKindAndModel(request("getDeviceKinds", "reqToken", "", "cuId", "", "lang", "ch")));
        assertEquals("1", parse.getErrorCode());
        assertEquals("插座", new JSONArray(parse.getObject("kindList")).getJSONObject(0).getString("name"));

        parse.parse(pm.getDeviceKindAndModel(request("getDeviceModels", "reqToken", "", "cuId", "", "kindId", "1", "lang", "ch")));
        // modelList is a JSON array string; the first model of kind 1 has id 12.
        JSONObject model = new JSONArray(parse.getObject("modelList")).getJSONObject(0);
        assertEquals("12", model.getString("id"));
        // detailData is a JSON string nested in the model, holding the model's QR code.
        String qrcode = new JSONObject(model.getString("detailData")).getString("qrCode");

        // as MmwChooseDeviceModelActivity parses the model's code
        Result qr = pm.paresQRCode(request("parseQRCode", "kindId", "1", "modelId", "12", "fcMode", qrcode.substring(8, 9),
                "cuId", "", "QRCode", qrcode, "lang", "ch"));
        parse.parse(qr.getData().toString());
        assertEquals("1", parse.getErrorCode());
        // The first entry of fcList names the acknowledgement code of the configuration mode.
        assertEquals("SetWifiAck", new JSONArray(parse.getObject("fcList")).getJSONObject(0).getString("contentAck_CodeName"));

        // getModelInfo goes through getKindAndModel, a different method from
        // getDeviceKindAndModel.
        Result info = pm.getKindAndModel(request("getModelInfo", "modelId", "12", "cuId", ""));
        parse.parse(info.getData().toString());
        JSONObject modelInfo = new JSONObject(parse.getObject("modelInfo"));
        assertEquals("nativeH5", modelInfo.getString("pluginMode"));
        // plugin is a JSON string parsed into PluginBean; its nativeH5Url points at a file on the
        // cloud.
        assertEquals(cloud.url() + "/files/plugin_12.zip",
                gson.fromJson(modelInfo.getString("plugin"), PluginBean.class).getNativeH5Url());

        // A code the cloud never issued is refused with 112; a kindId it does not know is refused
        // with 124 even without a QRCode.
        Result unissued = pm.paresQRCode(request("parseQRCode", "kindId", "1", "modelId", "12", "fcMode", "0",
                "cuId", "", "QRCode", "0001001200699", "lang", "ch"));
        assertEquals("112", errorCode(unissued));
        Result noKind = pm.paresQRCode(request("parseQRCode", "kindId", "9", "modelId", "12", "fcMode", "0", "cuId", "", "lang", "ch"));
        assertEquals("124", errorCode(noKind));
    }

    @Test
    public void bindsListsRoomsAndSubDevices() throws Exception {
        String cuId = register("13900000003", "secret1");
        // The same map is reused for the second bind with only cuId changed.
        Map<String, Object> device = body("cuId", cuId, "modelId", "284", "kindId", "2", "roomId", "",
                "macCode", "AC:CF:23:00:00:01", "nickName", "网关", "qrcode", "0002028410101", "client", "Android", "comMode", "wifi");
        // as DeviceModel.addDevice sends it
        Result bound = pm.frameCommonRoomWebservice(FrameworkJsonBuildImp.getInstance().mmw_biudWebserviceRequst("bindPu", device));
        PlatformParseParmas parse = PlatformParseParmas.getInstance();
        parse.parse(bound.getData().toString());
        assertEquals("1", parse.getErrorCode());
        String puId = parse.getObject("puId");
        // The cloud returns the MAC with colons removed, as "AC:CF:23:00:00:01" becomes
        // "ACCF23000001".
        assertEquals("ACCF23000001", parse.getObject("macCode"));

        // A second account binding the same MAC is refused with 129, because the device already
        // belongs to the first account.
        device.put("cuId", register("13900000004", "secret1"));
        Result taken = pm.frameCommonRoomWebservice(FrameworkJsonBuildImp.getInstance().mmw_biudWebserviceRequst("bindPu", device));
        assertEquals("129", errorCode(taken));

        // as RoomModel asks: the device went into the user's default room, which stays
        parse.parse(pm.frameCommonRoomWebservice(request("getRoomList", "cuId", cuId)).getData().toString());
        // roomList is a JSON string inside data; the first room is the default one the bind
        // created.
        JSONObject room = new JSONArray(new JSONObject(parse.getData()).getString("roomList")).getJSONObject(0);
        assertEquals("我的房间", room.getString("name"));
        // Deleting the default room is refused, so it stays for the device.
        Result keep = pm.frameCommonRoomWebservice(request("deleteRoom", "cuId", cuId, "roomId", room.getString("id")));
        assertEquals(MmwWebServiceCode.DEFAULT_ROOM_NOT_DELETE_CODE, errorCode(keep));

        // pageCall goes through CommonWebservice and returns the decoded inner reply.
        JSONObject listed = new JSONObject(pageCall("Base64", "getPuList", cuId))
                .getJSONObject("body").getJSONObject("data").getJSONArray("puList").getJSONObject(0);
        assertEquals(puId, listed.getString("puId"));
        // The listed device sits in the default room it was bound into.
        assertEquals(room.getString("id"), listed.getString("roomId"));

        // a sub-device the gateway reported, listed and unbound as GateWayModel does
        String subId = PlatformService.addSubPu(puId, "门磁", "4", "31");
        Map<String, Object> head = head("getSubPus");
        // getSubPus is sent with an appId added to the head.
        head.put("appId", "com.lanvirel.android.smarthome");
        Result subs = pm.sendFindCode(pm.getBuildWebServiceParmas(head, body("puId", puId, "cuId", cuId)));
        GateWaySubDevice gateway = gson.fromJson(new JSONObject(subs.getData().toString()).getJSONObject("body").getString("data"), GateWaySubDevice.class);
        assertEquals(subId, gateway.getSubPuList().get(0).getId());
        assertEquals("门磁", gateway.getSubPuList().get(0).getName());
        // The first unbind succeeds; the second on the same id gets EFFECT_CODE_0 because nothing
        // is left to remove.
        assertTrue(MmwWebServiceCode.webserviceRequest(pm.sendFindCode(request("unbindSubPu", "puId", subId, "cuId", cuId)).getData().toString()));
        assertEquals(MmwWebServiceCode.EFFECT_CODE_0, errorCode(pm.sendFindCode(request("unbindSubPu", "puId", subId, "cuId", cuId))));
        subs = pm.sendFindCode(pm.getBuildWebServiceParmas(head, body("puId", puId, "cuId", cuId)));
        // After the unbind the gateway's sub-device list is empty.
        assertTrue(gson.fromJson(new JSONObject(subs.getData().toString()).getJSONObject("body").getString("data"), GateWaySubDevice.class).getSubPuList().isEmpty());
    }

    @Test
    public void pagesCallThroughCommonWebservice() throws Exception {
        String cuId = register("13900000005", "secret1");
        // The same request is sent once Base64-encoded and once URL-encoded.
        JSONObject base64 = new JSONObject(pageCall("Base64", "getRoomList", cuId));
        assertEquals("1", base64.getJSONObject("body").getString("resultCode"));
        JSONObject url = new JSONObject(pageCall("URL", "getRoomList", cuId));
        // Only the decoded bodies are compared; both encodings must yield the same reply.
        assertEquals(base64.getJSONObject("body").toString(), url.getJSONObject("body").toString());
    }

    @Test
    public void cameraTokensAndLogs() throws Exception {
        String phone = "13900000006";
        register(phone, "secret1");
        // A second request with reflesh "0" returns the same token.
        String first = ezvizToken(phone, "0");
        assertEquals(first, ezvizToken(phone, "0"));
        // reflesh "1" issues a new token.
        String renewed = ezvizToken(phone, "1");
        assertNotEquals(first, renewed);

        Map<String, Object> user = body("phone", phone);
        // The batch call takes an array of user maps and returns each user's current token, here
        // the renewed one.
        Result batch = pm.getAccesstoken(pm.getBuildWebServiceParmas(head("getEzvizAccessTokens"), body("userinfos", new Object[]{user})));
        JSONObject entry = new JSONObject(batch.getData().toString()).getJSONObject("body").getJSONObject("data")
                .getJSONArray("accessTokenList").getJSONObject(0);
        assertEquals(renewed, entry.getString("accessToken"));

        // as DeviceModel.addLog reports a provisioning run
        Map<String, Object> head = head("addLog");
        // addLog is sent with v "1.0" in the head.
        head.put("v", "1.0");
        Result log = pm.addLog(pm.getBuildWebServiceParmas(head, body("code", "smartConfig", "content", "ap config timeout")));
        assertTrue(MmwWebServiceCode.webserviceRequest(log.getData().toString()));
        // The cloud appends logs to platform-log.txt in its data directory.
        String logged = new String(Files.readAllBytes(new File(cloud.dataDir(), "platform-log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(logged, logged.contains("ap config timeout"));
    }

    @Test
    public void unreachableServerFailsAndStateOutlivesARestart() throws Exception {
        String phone = "13900000007";
        String cuId = register(phone, "secret1");
        // Stops the shared cloud; the finally restarts it so later tests still find it.
        cloud.stop();
        try {
            Result reg = pm.regiestCu(request("userRegistration", "username", "13900000008", "password", "secret1", "vCode", "123456"));
            // With the server down regiestCu returns Result code 0 with the network-failure
            // message instead of throwing.
            assertEquals(0, reg.getCode());
            assertEquals("网络异常", reg.getMsg());
            // CommonWebservice reports the failure inside a normal page reply with resultCode
            // "-1"; the token and reqTime are left empty and "0".
            Result page = pm.CommonWebservice("YOUR_PROJECT_ID", "", "263428", "0", page("Base64", "getRoomList", cuId));
            assertEquals("-1", new JSONObject(page.getData().toString()).getJSONObject("containerData").getJSONObject("data").getString("resultCode"));
        } finally {
            PlatformCloud.restart();
        }
        // The account registered before the stop is still there, because restart reuses the same
        // data directory.
        assertEquals(cuId, String.valueOf(PlatformService.checkLogin(phone, "secret1")));
    }

    // ---------------------------------------------------------------- helpers

    private String register(String phone, String password) throws Exception {
        // The sendRegCode result is ignored; only the printed code is needed.
        pm.sendRegCode(request("getVCode", "contact", phone, "type", "register", "appId", "mmw-qw", "lang", "ch"));
        Result done = pm.regiestCu(request("userRegistration", "username", phone, "password", password, "vCode", PlatformCloud.smsCode(phone)));
        // If registration fails, what comes back is whatever the parser reads from the refusal, so
        // later asserts fail rather than this helper.
        return MmwWebServiceCode.getMiaojuWebServiceRequestCuId(done.getData().toString());
    }

    private String ezvizToken(String phone, String refresh) throws Exception {
        Map<String, Object> head = head("getEzvizAccessToken");
        // v "2.0" and appVersion are added to the head for this call.
        head.put("v", "2.0");
        head.put("appVersion", "64535");
        // reflesh "1" asks for a new token, "0" for the current one.
        Result r = pm.getAccesstoken(pm.getBuildWebServiceParmas(head, body("id", "1", "phone", phone, "reflesh", refresh)));
        JSONObject data = new JSONObject(r.getData().toString()).getJSONObject("body").getJSONObject("data");
        assertEquals("200", data.getString("code"));
        return data.getString("accessToken");
    }

    /** a page's web-service message for code (body {cuId}), sent through CommonWebservice; the decoded reply */
    private String pageCall(String encode, String code, String cuId) throws Exception {
        // The same reqTime is used to derive the app token and is sent with it.
        String reqTime = String.valueOf(System.currentTimeMillis());
        Result r = pm.CommonWebservice("YOUR_PROJECT_ID", AppTokenUtils.getAppToken(reqTime), "263428", reqTime, page(encode, code, cuId));
        JSONObject reply = new JSONObject(r.getData().toString());
        // seq "7" is the value set in page and must come back unchanged.
        assertEquals("7", reply.getString("seq"));
        JSONObject data = reply.getJSONObject("containerData").getJSONObject("data");
        assertEquals("1", data.getString("resultCode"));
        String result = data.getString("resultData");
        // A Base64 result is decoded once; a URL result is decoded twice, since it comes back
        // encoded twice.
        return encode.equals("Base64") ? new String(Base64.decode(result), StandardCharsets.UTF_8)
                : URLDecoder.decode(URLDecoder.decode(result, "UTF-8"), "UTF-8");
    }

    /**
     * Builds the page message: the inner head-and-body request is encoded as encode says and
     * placed as the value of the "request" parameter. cuId is inserted without escaping, so it
     * must not contain quotes.
     */
    private static String page(String encode, String code, String cuId) throws Exception {
        String request = "{\"head\":{\"code\":\"" + code + "\",\"accessKey\":\"\",\"accessToken\":\"\"},\"body\":{\"cuId\":\"" + cuId + "\"}}";
        String value = encode.equals("Base64") ? Base64.encode(request.getBytes(StandardCharsets.UTF_8)) : URLEncoder.encode(request, "UTF-8");
        return "{\"seq\":\"7\",\"container\":\"buz\",\"containerData\":{\"code\":\"buz\",\"data\":{\"methodName\":\"service\","
                + "\"encode\":\"" + encode + "\",\"paramsStringArray\":[{\"key\":\"request\",\"value\":\"" + value + "\"}]}}}";
    }

    private String request(String code, Object... body) {
        return pm.getBuildWebServiceParmas(head(code), body(body));
    }

    private static Map<String, Object> head(String code) {
        // Every request head has empty accessKey and accessToken.
        return body("code", code, "accessKey", "", "accessToken", "");
    }

    /**
     * Reads alternating key, value pairs; for example ("a", 1, "b", 2) gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException, a non-String key ClassCastException, and a
     * repeated key keeps the last value.
     */
    private static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String errorCode(Result result) throws Exception {
        // Uses the same shared parser as the tests, so the parser's state is replaced by this
        // reply.
        PlatformParseParmas parse = PlatformParseParmas.getInstance();
        parse.parse(result.getData().toString());
        return parse.getErrorCode();
    }

    private static String otherThan(String code) {
        // "123456" gives "000000", and "000000" gives "000001", so the result always differs from
        // the code.
        return code.equals("000000") ? "000001" : "000000";
    }
}
