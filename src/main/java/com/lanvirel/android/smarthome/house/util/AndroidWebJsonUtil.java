/*
 * Builds and parses the JSON messages passed between the app's H5 plugin pages and the native
 * side. Outgoing replies are mostly envelopes of the form {code, data}, built either with org.json
 * or by nesting HashMaps and serializing them with Gson. The infrared replies put a function name
 * ending in Res inside data, with a value that carries errorCode and errorMessage. Incoming
 * messages go through getCode, getFuntion, getData, getParmas and getFuntionParmas, which pull
 * code, data.function and data.params out of that same shape. Other helpers build signed pay
 * requests, cloud plugin and weather URLs and MD5 tokens, and split or check hex command packets.
 * Every member is static, and the methods share only the constants, the storage paths fixed at
 * class load and one Gson instance.
 */
package com.lanvirel.android.smarthome.house.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.dalronix.entity.IrfraredState;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.entity.CommonBean;
import com.lanvirel.android.smarthome.house.entity.DeviceHtml5;
import com.lanvirel.android.smarthome.house.entity.PluginBean;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.lanvirel.android.smarthome.house.system.KindManager;
import com.lanvirel.android.webservice.lib.WebserviceBean;
import com.lanvirel.orm.Cu;
import com.lanvirel.orm.Pu;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;

/**
 * Html与android交互类
 */
public class AndroidWebJsonUtil {

    /**
     * Resolved once, when the class loads, from the external storage root and
     * NoFormatConsts.FILE_NAME. The trailing slash lets isFileComplete append a model id and file
     * name directly, as in PATH_URL + modelId + "/" + fileName.
     */
    public static final String PATH_URL = Environment.getExternalStorageDirectory() + "/" + NoFormatConsts.FILE_NAME + "/html/";
    public static final String PATH_URL1 = Environment.getExternalStorageDirectory() + "/" + NoFormatConsts.FILE_NAME + "/.html/";
    public static final String PATH_IMAGE_SCREEN = Environment.getExternalStorageDirectory() + "/" + NoFormatConsts.FILE_NAME + "/image/";

    /**
     * ok
     * 设备列表的返回
     */
    public static final int MMW_RETURN_DEVICE_LIST = 1002;

    /**
     * ok 启动一个其他应用
     */
    public static final int MMW_RETURN_DEVICE_LIST_INTENT = 40001;
    /**
     * OK 获取设备的states
     */
    public static final int MMW_RETURN_DEVICE_DATA = 1003;

    /**
     * OK 发送设备的命令
     */
    public static final int MMW_SEND_DEVICE_UART_DATA = 1004;


    /**
     * 获取PM2.5
     */
    public static final int MMW_GET_EVNINFO = 1005;

    /**
     * 获取天气
     */
    public static final int MMW_RETURN_WEATHER = 1006;
    /**
     * ok
     * 发现一个新的设备
     */
    public static final int MMW_LOAD_URL_MMW = 1008;

    //load url system

    /**
     * ok 跳转网页
     */
    public static final int MMW_LOAD_URL_SYSTEM = 1009;

    /**
     * ok android的返回按钮
     */
    public static final int MMW_ONKEY_DOWN_BACK = 1010;

    /**
     * 调用系统的电话
     */
    public static final int MMW_CALL_TEL_SYSTEM = 1011;

    /**
     * ok
     * 震动系统的调用
     */
    public static final int MMW_VIBATION_SYSTEM = 2001;

    /**
     * ok
     * 播放声音
     */
    public static final int MMW_PLAY_SOUND = 2002;

    /**
     * 隐藏无格界面的标题
     */
    public static final int MMW_HIDDEN_PLUGIN_TITLE = 1001;

    //分享
    /**
     * 截屏调用分享操作
     */
    public static final int MMW_SCRREN_SHORT_MESSAGE = 3002;

    /**
     * 分享调用
     */
    public static final int MMW_SHARE_YES = 3003;
    /**
     * 截屏调用分享操作
     */
    public static final int MMW_SCRREN_SHORT_YES = 3001;

    /**
     * 分享屏幕
     */
    public static final int MMW_COMMON_SHOW = 3005;

    /**
     * Paired show and hide ids with no comments of their own. All MMW_ int ids in this class have
     * different values, so a new id should take a number not yet used.
     */
    public static final int MMW_COMMON_HIDDEN = 3006;
    public static final int MMW_COMMON_SHOW_STATUS = 3007;
    public static final int MMW_COMMON_HIDDEN_STATUS = 3008;

    //状态栏得相关处理方法
    public static final int MMW_STATUS_BAR_VISIBLE = 2012;
    public static final int MMW_STATUS_BAR_GONE = 2013;

    //再次登录：token失效时，再次发送MMtoken进行登录
    public static final int MMW_RELOGIN = 1017;

    //扫描二维码
    public static final int MMW_FUNCATION_SCANQRCODE = 90001;
    public static final int MMW_FUNCATION_SCANQRCODE_NTY = 90003;

    //======================局域网检测============================
    public static final int MMW_STUTAS_LAN_SHOW = 7001;
    public static final int MMW_STUTAS_LAN_HILDLE = 7002;

    //webviewjson字符

    public static final String MMW_CODE = "additionalInfoRes";
    /**
     * Code field of the initial-data replies built by getInitRes and getUrlInitRes. MMW_CODE above
     * tags the additionalInfo replies from getScreenShort and from both getadditionalInfoRes
     * overloads.
     */
    public static final String MMW_INITRES = "initRes";

    //===============================receive===================
    /**
     * 代表docu与cu的传输
     */
    public static final String RECEIVER_JS_CODE_CUTOCU = "cuToCu";
    /**
     * 代表docu与db的传输
     */
    public static final String RECEIVER_JS_CODE_DB = "db";
    /**
     * 代表docu与buz的传输
     */
    public static final String RECEIVER_JS_CODE_BUZ = "buz";

    /**
     * 代表init的信息
     */
    public static final String RECEIVER_JS_CODE_INIT = "init";

    /**
     * 获取设备列表
     */
    public static final String RECEIVER_JS_CODE_RETURNDEVICELIST = "returnDeviceList";

    /**
     * 发送数据给插件
     */
    public static final String RECEIVER_JS_CODE_SENDDEVICEUARTDATA = "sendDeviceUartData";

    /**
     * 状态栏信息
     */
    public static final String RECEIVER_JS_CODE_STATUSBAR = "statusBar";

    /**
     * 代表加载一个其他的app
     */
    public static final String RECEIVER_JS_LOADTHIRDAPP = "loadThirdApp";

    /**
     * 学习器操作的相关接口
     */
    public static final String RECEIVER_JS_INFRARED = "infrared";
    /**
     * Infrared function names. The reply builders below answer with the name plus "Res":
     * getInfraredAreaIdControlJson sends "getInfraredAreaIdRes", and infraredDecodeJson builds
     * "infraredDecodeRes" from RECEIVER_JS_INFRARED_DECODE. getInfraredBoxKeyWordStbList is the
     * exception, because it replies with the plain stb list name.
     */
    public static final String RECEIVER_JS_INFRARED_AREAID = "getInfraredAreaId";
    public static final String RECEIVER_JS_INFRARED_BOX_OPERATORLIST = "getInfraredBoxOperatorList";
    public static final String RECEIVER_JS_INFRARED_STBLIST = "getInfraredBoxStbList";
    public static final String RECEIVER_JS_INFRARED_DECODE = "infraredDecode";
    public static final String RECEIVER_JS_INFRARED_BOX_REMOTELIST = "getInfraredBoxRemoteList";
    public static final String RECEIVER_JS_INFRARED_KEYWORD_STB = "getInfraredBoxKeyWordStbList";
    /**
     * 空调的相关类型
     */
    public static final String RECEIVER_JS_AC_STATE = "acState";

    /**
     * Names of the remote-control steps. matchingRemoteControlJson, addRemoteControlJson and
     * remoteControlPanelJson reply with these names plus "Res".
     */
    public static final String RECEIVER_JS_ADD_REMOTECONTROL = "addRemoteControl";
    public static final String RECEIVER_JS_MATCHING_REMOTECONTROL = "matchingRemoteControl";
    public static final String RECEIVER_JS_REMOTE_CONTROLPANEL = "remoteControlPanel";

    /**
     * 空调调整
     */
    public static final String RECEIVER_JS_INFRARED_STATUS = "getGroupAndCodeAirConditioningStatus";


    /**
     * 返回空调码到H5
     */
    public static final String RECEIVER_JS_INFRARED_SAVE_STATUS = "saveGroupAndCodeAirConditioningStatus";

    /**
     * 水果机相关设备的处理
     */
    public static final String RECEIVER_JS_GET_INFRARED_BRANDLIST = "getInfraredBrandList";
    /**
     * Pairs with getInfraredRemoteListJson, which replies "getInfraredRemoteListRes". The brand
     * list name above pairs the same way with getInfraredBrandListJson.
     */
    public static final String RECEIVER_JS_GET_INFRARED_REMOTELIST = "getInfraredRemoteList";

    /**
     * 空调的控制
     */
    public static final String RECEIVER_JS_AIR = "airFruit";

    /**
     * 上传学习码
     */
    public static final String RECEIVER_JS_INFRARED_UPLOAD_INFRARED_CODE = "upLoadInfraredCode";


    /**
     * 扫码的操作
     */
    public static final String RECEIVER_JS_SCANQRCODE = "scanQrcode";


    /**
     * 支付
     */
    public static final String RECEIVER_JS_PAY = "pay";

    /**
     * 设置、界面
     */
    public static final String RECEIVER_JS_SETTING = "setting";

    //===================receiver小分类=================

    public static final String RECEIVER_JS_CHECK_FILE = "checkFile";


    /**
     * 返回插件的码
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO = "additionalInfo";

    /**
     * 小分类：调用更多信息
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO_GETEVNINFO = "getEvnInfo";

    /**
     * 调用底层震动
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO_VIBRATION = "vibration";

    /**
     * 播放声音
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO_PLAYSOUND = "playSound";

    /**
     * 调用电话
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO_TEL = "tel";

    /**
     * 微信分享
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO_SOCIALSHARING = "socialSharing";

    /**
     * 打开新的数据
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO_LOADURL = "loadUrl";

    /**
     * 屏幕截屏
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO_SCREENSHOT = "screenshot";

    /**
     * 代表http协议
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO_HTTP = "http";

    /**
     * 代表https协议
     */
    public static final String RECEIVER_JS_CODE_ADDITIONALINFO_HTTPS = "https";


    /**
     * @param str 截屏
     * @return
     */
    public static
    @NonNull
    String getScreenShort(@NonNull Map<String, String> str) {
        // Wraps the caller's key/value pairs as {code:"additionalInfoRes",
        // data:{function:"screenshotRes", ...pairs}}. function is written first, so a map key
        // named function overwrites it. Any JSON error is swallowed, and the empty string is
        // returned instead of a partial message.
        JSONObject jsonObjectData = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        String returnData = "";
        try {
            jsonObjectData.put("function", "screenshotRes");
            for (Map.Entry<String, String> entry : str.entrySet()) {
                jsonObjectData.put(entry.getKey(), entry.getValue());
            }
            jsonObject.put("code", MMW_CODE);
            jsonObject.put("data", jsonObjectData);
            returnData = jsonObject.toString();
        } catch (Exception e) {
        }
        return returnData;
    }

    /**
     * @param mapValue 支付返回的code
     * @return
     */
    public static
    @NonNull
    JSONObject getPay(String codeRes, @NonNull Map<String, Object> mapValue) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectData = new JSONObject();
        // All six keys (cuId, puId, modelId, time, payType, parmas) must be present with non-null
        // values. These reads sit outside the try, so a missing key throws NullPointerException to
        // the caller rather than giving an empty object.
        String cuId = mapValue.get("cuId").toString();
        String puId = mapValue.get("puId").toString();
        String modelId = mapValue.get("modelId").toString();
        String requestTime = mapValue.get("time").toString();
        String payType = mapValue.get("payType").toString();

        String buz_content = mapValue.get("parmas").toString();

        try {
            jsonObjectData.put("cuId", cuId);
            jsonObjectData.put("puId", puId);
            jsonObjectData.put("modelId", modelId);
            jsonObjectData.put("payType", payType);
            jsonObjectData.put("requestTime", requestTime);
            // The business parameters travel as Base64 of their UTF-8 bytes. The token below
            // hashes this encoded text, not the raw parameters.
            String buz1 = Base64.encode(buz_content.getBytes("UTF-8"));

            jsonObjectData.put("buz_parmas", buz1);

            String s = cuId + puId + modelId + requestTime + buz1;
            Log.e("err",s);
            // payToken hashes cuId+puId+modelId+requestTime+buz1 joined without separators, in
            // exactly this order. For example, ids "c1", "p2", "7", time "t" and encoded "QQ=="
            // give the hash of "c1p27tQQ==". The receiver has to join the same fields the same way
            // to check the token.
            jsonObjectData.put("payToken", MD5.getMD5(cuId + puId + modelId + requestTime + buz1, "UTF-8"));
            jsonObject.put("code", "pay");
            jsonObject.put("data", jsonObjectData);
        } catch (Exception e) {

        }
        // If a JSON step fails, the partly filled object is still returned, never null.
        return jsonObject;
    }

    //=================初始化信息=========================
    /**
     * @param obj 初始化pu和cu
     * @return
     */
    public static
    @Nullable
    JSONObject getInitRes(@Nullable Map<String, Object> obj, @Nullable Map<String, String> cu, @Nullable Map<String, Object> pu) {
        // Null maps are accepted and give empty cu and pu objects. The obj entries are copied into
        // data first and pu and cu are put afterwards, so any obj keys named pu or cu are replaced
        // by the nested objects. Example: obj {lang:"EN"} and cu {id:"5"} give {code:"initRes",
        // data:{lang:"EN", pu:{}, cu:{id:"5"}}}.
        JSONObject jsonObject = null;
        try {
            JSONObject jsonObjectData = new JSONObject();
            jsonObject = new JSONObject();
            JSONObject pujson = new JSONObject();
            JSONObject cujson = new JSONObject();
            if (cu != null) {
                for (Map.Entry<String, String> entry : cu.entrySet()) {
                    cujson.put(entry.getKey(), entry.getValue());
                }
            }
            if (pu != null) {
                for (Map.Entry<String, Object> entry : pu.entrySet()) {
                    pujson.put(entry.getKey(), entry.getValue());
                }
            }
            if (obj != null) {
                for (Map.Entry<String, Object> entry : obj.entrySet()) {
                    jsonObjectData.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObjectData.put("pu", pujson);
            jsonObjectData.put("cu", cujson);
            jsonObject.put("code", MMW_INITRES);
            jsonObject.put("data", jsonObjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static
    @Nullable
    String getUrlInitRes(@NonNull Map<String, Object> obj) {
        JSONObject jsonObjectData = null;
        try {
            // Writes client=Android into the caller's own map, so the caller sees that entry after
            // the call.
            obj.put("client", "Android");
            List<Object> objects = new ArrayList<>();
            objects.add(obj);
            jsonObjectData = new JSONObject();
            jsonObjectData.put("code", MMW_INITRES);
            // data holds a string, the Gson text of a one-element JSON array
            // [{...,"client":"Android"}], not a nested object. The page therefore has to parse it
            // a second time.
            jsonObjectData.put("data", gson.toJson(objects));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectData.toString();
    }

    /**
     * 代表底层通知设备的状态
     *
     * @param id  pu ID返回给前台
     * @param obj 返回给前台的数据
     * @return
     */
    public static
    @Nullable
    JSONObject getNotifyDeviceState(String id, String obj, String puModelId) {

        // Sends {code:"notifyDeviceState", data:{puId, state, sequence}}. The third argument is
        // stored under sequence whatever it holds. Errors are swallowed, and whatever was already
        // put is returned.
        JSONObject jsonObject = null;
        try {
            JSONObject jsonObjectData = new JSONObject();
            jsonObject = new JSONObject();
            jsonObjectData.put("puId", id);
            jsonObjectData.put("state", obj);
            jsonObjectData.put("sequence", puModelId);
            jsonObject.put("code", "notifyDeviceState");
            jsonObject.put("data", jsonObjectData);
        } catch (Exception e) {

        }
        return jsonObject;
    }

    /**
     * A device's data for its plugin page: {code:"notifyUartData", data:{puId, uartData, type}};
     * type "0" for data the device sent, "2" for data uploaded locally (LocalUpLoadData).
     */
    public static JSONObject getNotifyUartData(String puId, String uartData, String type) {
        // The outer object is created outside the try, so callers always get an object even if
        // filling it fails.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("puId", puId);
            jsonObjectData.put("uartData", uartData);
            jsonObjectData.put("type", type);
            jsonObject.put("code", "notifyUartData");
            jsonObject.put("data", jsonObjectData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @param pm
     * @return
     */
    public static
    @Nullable
    JSONObject getadditionalInfoRes(String pm) {
        // Parses pm as a JSON object and copies every key with its value turned into text by
        // getString. Numbers and nested objects therefore arrive as strings: {"pm25":35} becomes
        // values {"pm25":"35"}. The result is {code:"additionalInfoRes",
        // data:{function:"getEvnInfoRes", values}}. Input that is invalid or not an object returns
        // null.
        try {
            JSONObject jsonObject2 = new JSONObject(pm);
            Iterator<String> iterator = jsonObject2.keys();
            JSONObject jsonObjectPm = new JSONObject();

            while (iterator.hasNext()) {
                String key = iterator.next();
                jsonObjectPm.put(key, jsonObject2.getString(key));
            }

            JSONObject jsonObjectData = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObjectData.put("function", "getEvnInfoRes");
            jsonObjectData.put("values", jsonObjectPm);
            jsonObject.put("code", MMW_CODE);
            jsonObject.put("data", jsonObjectData);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param pm
     * @return
     */
    public static
    @Nullable
    JSONObject getadditionalInfoRes(Map<String, Object> pm) {
        // Unlike the String overload, values here is not an object. It is the text of a
        // one-element JSON array made by Gson, such as "[{\"pm25\":35}]", and Gson keeps the value
        // types instead of turning them into strings. Failures give null.
        List<Object> objects = new ArrayList<>();
        objects.add(pm);
        try {
            JSONObject jsonObjectData = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObjectData.put("function", "getEvnInfoRes");
            jsonObjectData.put("values", gson.toJson(objects));
            jsonObject.put("code", MMW_CODE);
            jsonObject.put("data", jsonObjectData);
            return jsonObject;
        } catch (Exception e) {
        }
        return null;
    }

    public static
    @Nullable
    String stutas(String stutas) {

        JSONObject jsonObjectData = null;
        JSONObject jsonObject = null;
        String s = "";

        // Builds {code:"statusBarRes", data:{status}}. A failure gives the empty string rather
        // than null.
        try {
            jsonObjectData = new JSONObject();
            jsonObject = new JSONObject();
            jsonObject.put("code", "statusBarRes");
            jsonObjectData.put("status", stutas);
            jsonObject.put("data", jsonObjectData);
            s = jsonObject.toString();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * @param data
     * @param cuid
     * @return
     */
    public static String getBuyResData(String data, String cuid) {
        // Builds a signed reservationBuy request {head:{v, requestTime, sign}, body:{code, data}}
        // from the page message in data. Its containerData.data object supplies payType, and the
        // whole object, Base64 encoded, becomes buz_parmas.
        JSONObject head = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject obj = new JSONObject();

        JSONObject result = new JSONObject();
        String requestTime = "";
        String payType = "";

        String buz_parmas = "";
        try {

            JSONObject jsonObject = new JSONObject(data);
            JSONObject object = jsonObject.getJSONObject("containerData").getJSONObject("data");
            // requestTime is set only after both nested objects are found. When data is malformed,
            // all three fields stay empty and the request is still built and signed with empty
            // values.
            requestTime = getStrTime(System.currentTimeMillis());
            payType = object.getString("payType");
            buz_parmas = Base64.encode(object.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            obj.put("cuId", cuid);
            obj.put("payType", payType);
            obj.put("requestTime", requestTime);
            obj.put("buz_parmas", buz_parmas);
            // payToken is the MD5 of cuid + requestTime + buz_parmas, joined without separators.
            obj.put("payToken", MD5.getMD5(cuid + requestTime + buz_parmas, "UTF-8"));
            body.put("code", "reservationBuy");
            body.put("data", obj);

            head.put("v", "1.0");
            head.put("requestTime", requestTime);
            // The sign covers requestTime, the literal version "1.0" and the body's serialized
            // text. The body must therefore be complete before this line, because anything put
            // into it afterwards is not covered. The literal must match the v put just above.
            head.put("sign", MD5.getMD5(requestTime + "1.0" + body.toString(), "UTF-8"));
            result.put("head", head);
            result.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone and
     * locale. A fresh SimpleDateFormat on each call means no formatter is shared between threads.
     */
    private static String getStrTime(long cc_time) {
        String re_StrTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        re_StrTime = sdf.format(new Date(cc_time));
        return re_StrTime;
    }

    /**
     * 获取支付类型code
     *
     * @param result
     * @return
     * @throws Exception
     */
    public static
    @NonNull
    Map<String, Object> getPayResult(String result) throws Exception {
        // Expects an object with a data field, which may be an object or a string holding one,
        // since getString returns its text and that text is parsed again. Each field of data comes
        // back as a string value. Unlike the other parsers this one does not catch: bad JSON or a
        // missing data key throws JSONException to the caller.
        Map<String, Object> mapValue = new HashMap<>();
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject != null) {
            String data = jsonObject.getString("data");
            JSONObject jsonObject1 = new JSONObject(data);
            Iterator<String> iterator = jsonObject1.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                mapValue.put(key, jsonObject1.getString(key));
            }
        }
        return mapValue;
    }

    public static
    @NonNull
    String getUrl(String url, String param) throws Exception {
        // When a "(null)" placeholder appears after the start of param, every occurrence is
        // replaced with the province value, so "province:A,city:(null)" becomes
        // "province:A,city:A". A placeholder at index 0 is left as it is.
        if (param.indexOf("(null)") > 0) {
            String strs[] = param.split(",");
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].split(":")[0].equals("province")) {
                    param = param.replace("(null)", strs[i].split(":")[1]);
                }
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        String http = url + "?code=getPm25AndWeather&";
        String strs[] = param.split(",");
        // param is a comma-separated list of key:value pairs. With a single pair nothing is
        // appended and the URL keeps its trailing &. Otherwise each pair becomes key=value and the
        // final & is cut off.
        if (strs.length != 1) {
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].split(":")[0].equals("province") ||
                        strs[i].split(":")[0].equals("city") ||
                        strs[i].split(":")[0].equals("district")) {
                    // Place names are URL-encoded twice, so a space becomes + and then %2B:
                    // city:New York gives city=New%2BYork. Other values go in raw. Only the text
                    // between the first and second colon is used, and a pair without a colon
                    // throws ArrayIndexOutOfBoundsException.
                    stringBuffer.append(strs[i].split(":")[0] + "=" + URLEncoder.encode(URLEncoder.encode(strs[i].split(":")[1], "UTF-8"), "UTF-8")).append("&");

                } else {
                    stringBuffer.append(strs[i].split(":")[0] + "=" + strs[i].split(":")[1]).append("&");
                }
            }
            http = http + stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
        }

        return http;
    }

    /**
     * @param str 获取 返回String类型
     * @return
     */
    public static
    @NonNull
    Map<String, Object> getInitDataMap(String str) {

        // Returns the fields of data, each as text, only when code is exactly "init". Any other
        // code, bad JSON or a missing key gives an empty map, or the pairs copied before the
        // failure. It never returns null.
        Map<String, Object> mapValue = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.getString("code").equals("init")) {
                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                Iterator<String> iterator = jsonObject1.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    mapValue.put(key, jsonObject1.getString(key));
                }
            }
        } catch (Exception e) {

        }
        return mapValue;
    }


    //=========================成功webview返回===============================

    /**
     * @return 创建home返回数据
     */
    public static
    @Nullable
    JSONObject getGoBack() {
        // Carries only code "goBackRes" and no data field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "goBackRes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //=========================MmwChangeLang====================================

    public static
    @NonNull
    String getLanguage(Context context, @NonNull SharedPreferencesUtil spu) {
        // A stored 0 falls back to the code reported by MmwChangeLang.
        int lan = spu.getLanguage();
        if (lan == 0) {
            lan = MmwChangeLang.getInstance().LonguageCode();
        }
        String language = "";
        // Codes 0 and 1 both map to ZH, codes 2 to 8 map to the tags listed, and any other value
        // gives the empty string.
        switch (lan) {
            case 0:
                language = "ZH";
                break;
            case 1:
                language = "ZH";
                break;
            case 2:
                language = "EN";
                break;
            case 3:
                language = "FR";
                break;
            case 4:
                language = "DE";
                break;
            case 5:
                language = "ES";
                break;
            case 6:
                language = "AR-AE";
                break;
            case 7:
                language = "JA";
                break;
            case 8:
                language = "IT";
                break;
        }
        return language;
    }

    public static boolean isFileComplete(String files, String modelId) throws Exception {

        // files is a JSON array of {fileName, fileCounts}. Each entry must name a directory under
        // PATH_URL/modelId that holds exactly fileCounts direct children. For example,
        // [{fileName:"img", fileCounts:"3"}] needs html/<modelId>/img with 3 entries. A plain file
        // returns false, and so does the first count that does not match. An empty array returns
        // true. Bad JSON or a non-numeric count throws.
        JSONArray jsonArray = new JSONArray(files);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jObject = new JSONObject(jsonArray.get(i).toString());
            File f = new File(PATH_URL + modelId + "/" + jObject.getString("fileName").toString());
            if (f != null) {
                if (!f.isDirectory()) {
                    return false;
                } else {
                    if (f != null) {

                        File files1[] = f.listFiles();
                        if (files1.length != Integer.parseInt(jObject.getString("fileCounts").toString()))
                            return false;

                    }
                }
            }
        }
        return true;
    }

    public static String fileJson(String stutas) {

        // Answers a checkFile request with {code:"checkFileRes", data:{toRefresh}}. A failure
        // gives the empty string.
        JSONObject jsonObject = new JSONObject();
        JSONObject jObject = new JSONObject();
        String returnData = "";
        try {
            jsonObject.put("code", "checkFileRes");
            jObject.put("toRefresh", stutas);
            jsonObject.put("data", jObject);
            returnData = jsonObject.toString();
        } catch (Exception e) {

        }
        return returnData;

    }

    /**
     * 生成云端H5插件的url
     */
    public static
    @NonNull
    String iCloud(Context context, @Nullable Pu dbPu, DbModel dbModel, @NonNull SharedPreferencesUtil sharedPreferencesUtil) throws Exception {
        // Returns the empty string when there is no device, or when KindManager has no model for
        // its model id.
        if (dbPu == null)
            return "";
        DbModel puModel = KindManager.getInstance().getPuModel("" + dbPu.getModelId());
        if (puModel == null)
            return "";

        // The same time value goes into the token and into the time field, so the two always
        // agree.
        long time = System.currentTimeMillis();
        Cu cu = SharedPreferencesUtil.getInstance(context).getCu();
        // The token is md5Token of the current account's name, password and id, plus the device's
        // puId, kindId, modelId and the time, upper-cased to 32 hex characters.
        String token = md5Token(cu.getName(), cu.getPassword(), cu.getId(), dbPu.getId(), dbPu.getKindId(), dbPu.getModelId(), "" + time).toUpperCase();
        DeviceHtml5 deviceHtml5 = new DeviceHtml5();
        deviceHtml5.setClient("ANDROID");
        deviceHtml5.setCuId(cu.getId());
        String location = "";
        try {
            // The location is URL-encoded. If UTF-8 were unsupported it would stay empty.
            location = URLEncoder.encode(dbPu.getLocation(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        deviceHtml5.setPuId(dbPu.getId());
        deviceHtml5.setKindId("" + dbPu.getKindId());
        deviceHtml5.setModelId("" + dbPu.getModelId());
        deviceHtml5.setTime("" + time);
        deviceHtml5.setToken(token);
        deviceHtml5.setLocation(location);
        deviceHtml5.setLanguage(getLanguage(context, sharedPreferencesUtil));
        String htmlGson = gson.toJson(deviceHtml5);

        PluginBean pluginBean = gson.fromJson(puModel.getPlugin(), PluginBean.class);
        String h5Url;
        // An empty cloudUrl in the model's plugin JSON falls back to the cloudh5.plugin.url system
        // property, or to the built-in default when that property is unset.
        if (pluginBean.getCloudUrl().equals("")) {
            //插件未配置云端地址时使用默认地址
            h5Url = System.getProperty("cloudh5.plugin.url", "http://203.0.113.10/h5Plugin?");
        } else {
            h5Url = pluginBean.getCloudUrl();
        }
        // The Gson text of DeviceHtml5 is appended as it is after jsonParams=, so the base URL
        // must already end with ? or &.
        return h5Url + "jsonParams=" + htmlGson;
    }

    /**
     * 以下是获取值的语句
     */
    static
    @NonNull
    Gson gson = new Gson();

    /**
     * 获取code的值
     *
     * @param str
     * @return
     */
    public static
    @NonNull
    String getCode(@NonNull String str) {
        // Any message whose text contains "container" anywhere, even inside a value, takes the
        // Gson branch. There, a containerData code of "thirdShare" wins. A container of "vsp"
        // returns the containerData code, and any other container returns the container name
        // itself, so {container:"baseService",...} gives "baseService". Other messages return
        // their top-level code, or "" when it is absent or null or the text is not JSON.
        String code = "";

        //如果是container就走这，走else
        if (str.contains("container")) {
            CommonBean commonBean = gson.fromJson(str, CommonBean.class);
            if (commonBean == null)
                return "";
            // This result is used only as a null check; Gson returns null for empty input.
            WebserviceBean baseServiceBean = gson.fromJson(str, WebserviceBean.class);
            if (baseServiceBean == null)
                return "";

            // getContainerData() must not be null here, or this line throws NullPointerException.
            // The same holds for getContainer() below.
            if (commonBean.getContainerData().getCode().equals("thirdShare")) {
                return "thirdShare";
            } else {
                Log.e("--", commonBean.getContainer());
                if (commonBean.getContainer().equals("vsp")) {
                    Log.e("--", commonBean.getContainerData().getCode());
                    return commonBean.getContainerData().getCode();
                } else {
                    return commonBean.getContainer();
                }
            }

        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject != null) {
                    //判断json中是否有code这个key
                    if (!jsonObject.isNull("code")) {
                        code = jsonObject.getString("code");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * 获取web的Function
     *
     * @param code
     * @return
     */
    public static
    @NonNull
    String getFuntion(String code) {

        // Reads data, which may be an object or a string holding one, and returns its function. A
        // missing key or bad JSON gives "".
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(code);
            JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
            value = jsonObjectData.getString("function");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取Data中的值
     *
     * @param code
     * @return
     */
    public static
    @NonNull
    String getData(String code) {

        // Returns the data field as text, objects included, so {code:"x",data:{a:1}} gives
        // {"a":1}. Absent or null data and bad JSON give "".
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(code);
            if (!jsonObject.isNull("data")) {
                data = jsonObject.getString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static
    @Nullable String getParmas(String code) {

        // Returns null when function is the empty string, and the params text when it is present
        // and non-empty. It returns "" when params is absent, null or empty, and also when
        // function is missing or the JSON is bad. So "" alone does not tell a failure from a call
        // without params.
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(code);
            JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
            value = jsonObjectData.getString("function");
            if (value.isEmpty()) {
                return null;
            }

            String params = "";
            if (jsonObjectData.isNull("params")) {
                return "";
            }

            params = jsonObjectData.getString("params");
            if (params.isEmpty()) {
                return "";
            }
            return params;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param code
     * @return
     */
    public static
    @Nullable
    Map<String, String> getFuntionParmas(String code) {

        // Unlike getParmas, an absent params gives an empty map, while an empty params string
        // gives null, as an empty function does. Param values are read as text, so params
        // {"on":true} gives {on:"true"}. If params is not a JSON object, the JSONException is
        // caught and the still-empty map is returned.
        String value = "";
        Map<String, String> mapValue = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(code);
            JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
            value = jsonObjectData.getString("function");
            if (value.isEmpty()) {
                return null;
            }

            String params = "";
            if (jsonObjectData.isNull("params")) {
                return new HashMap<String, String>();
            }

            params = jsonObjectData.getString("params");
            if (params.isEmpty()) {
                return null;
            }
            JSONObject jsonObject2 = new JSONObject(params);
            Iterator<String> iterator = jsonObject2.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                mapValue.put(key, jsonObject2.getString(key));
            }
            return mapValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapValue;
    }

    /**
     * @param username
     * @param password
     * @param cuId
     * @param puId
     * @param kindId
     * @param modelId
     * @param time
     * @return 32位十六进制token
     */
    public static
    @Nullable
    String md5Token(String username, String password, String cuId, String puId, int kindId, int modelId, String time) {
        // Hashes a fixed, unquoted pseudo-JSON string, so the field order and spelling must stay
        // exactly as written or the token changes. Example: username u, password p, cuId c, puId
        // d, kindId 1, modelId 2 and time 9 hash the text
        // {client:ANDROID,username:u,password:p,cuId:c,puId:d,kindId:1,modelId:2,time:9}.
        return getMD5("{client:ANDROID,username:" + username + ",password:" + password + ",cuId:" + cuId + ",puId:" + puId + ",kindId:" + kindId + ",modelId:" + modelId + ",time:" + time + "}", "UTF-8");
    }

    public static
    @Nullable
    String getMD5(@NonNull String source, @NonNull String charset) {
        // Returns the 16-byte MD5 digest as 32 lowercase hex characters, high nibble first. An
        // unknown charset is caught and gives null.
        String s = null;
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source.getBytes(charset));
            byte tmp[] = md.digest();

            char str[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The & 0xf after the shift drops the sign bits that >>> leaves on a negative byte
                // promoted to int. For example, byte 0xA3 (-93) gives the digits a and 3.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取60款的语言
     *
     * @param code
     * @return
     */
    public static
    @Nullable
    String getTitleStateRes(String code, String seq) {
        // Wraps the state in the baseService envelope {container:"baseService", seq,
        // containerData:{code:"titleStateRes", data:{resultCode:"1", resultMsg:"success",
        // data:{state}}}}. seq is copied from the argument. Being a HashMap, the envelope has no
        // fixed key order.
        Map<String, Object> mapValue = new HashMap();
        Map<String, Object> mapValue1 = new HashMap();
        Map<String, Object> mapValue2 = new HashMap();
        Map<String, String> mapValue3 = new HashMap();
        mapValue.put("container", "baseService");
        mapValue.put("seq", seq);
        mapValue2.put("resultCode", "1");
        mapValue2.put("resultMsg", "success");
        mapValue3.put("state", code);
        mapValue2.put("data", mapValue3);
        mapValue1.put("code", "titleStateRes");
        mapValue1.put("data", mapValue2);
        mapValue.put("containerData", mapValue1);
        return new Gson().toJson(mapValue);
    }

    /**
     * 60国返回
     *
     * @param res
     * @return
     */
    public static
    @Nullable
    String getFinishThirdUrlRes(String res) {
        // Uses the same envelope as getTitleStateRes, with code finishThirdUrlRes and data
        // urlState "finish". The single argument is written as seq.
        Map<String, Object> mapValue = new HashMap();
        Map<String, Object> mapValue1 = new HashMap();
        Map<String, Object> mapValue2 = new HashMap();
        Map<String, String> mapValue3 = new HashMap();
        mapValue.put("container", "baseService");
        mapValue.put("seq", res);
        mapValue2.put("resultCode", "1");
        mapValue2.put("resultMsg", "success");
        mapValue3.put("urlState", "finish");
        mapValue2.put("data", mapValue3);
        mapValue1.put("code", "finishThirdUrlRes");
        mapValue1.put("data", mapValue2);
        mapValue.put("containerData", mapValue1);
        return new Gson().toJson(mapValue);
    }

    /**
     * 获取pm2.5的值和天气的url
     *
     * @param str
     * @return
     */
    public static
    @NonNull
    String getPmUrl(Context context, @NonNull String str) throws Exception {
        // Returns "" for an empty or "null" location string. Otherwise it works like getUrl, with
        // the base URL from SharedPreferencesUtil and the same (null) replacement and double
        // encoding of province, city and district. The difference is that the pairs are appended
        // even when there is only one.
        String http = "";
        if (!str.equals("") && !str.equals("null")) {
            if (str.indexOf("(null)") > 0) {
                String strs[] = str.split(",");
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i].split(":")[0].equals("province")) {
                        str = str.replace("(null)", strs[i].split(":")[1]);
                    }
                }
            }
            StringBuffer stringBuffer = new StringBuffer();
            StringBuffer stringBuffer1 = new StringBuffer();
            http = SharedPreferencesUtil.getInstance(context).getPmUrl() + "?code=getPm25AndWeather&";
            String strs[] = str.split(",");

            for (int i = 0; i < strs.length; i++) {
                if (strs[i].split(":")[0].equals("province") ||
                        strs[i].split(":")[0].equals("city") ||
                        strs[i].split(":")[0].equals("district")) {

                    stringBuffer1.append(strs[i].split(":")[0] + "=" + URLEncoder.encode(URLEncoder.encode(strs[i].split(":")[1], "UTF-8"), "UTF-8")).append("&");

                } else {
                    stringBuffer1.append(strs[i].split(":")[0] + "=" + strs[i].split(":")[1]).append("&");

                }
            }
            http = http + stringBuffer1.toString().substring(0, stringBuffer1.toString().length() - 1);
            // The URL and the raw place names are then assembled into a JSON text and parsed back,
            // but only pmurl is read, so the result equals the URL built above. A double quote in
            // any value makes that text invalid and throws JSONException.
            stringBuffer.append("\"" + "pmurl" + "\":").append("\"" + http + "\"").append(",");
            for (int i = 0; i < strs.length; i++) {


                if (strs[i].split(":")[0].equals("province") ||
                        strs[i].split(":")[0].equals("city") ||
                        strs[i].split(":")[0].equals("district")) {
                    stringBuffer.append("\"" + strs[i].split(":")[0] + "\":").append("\"" + strs[i].split(":")[1] + "\"").append(",");
                }
            }

            http = "{" + stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1) + "}";
            return new JSONObject(http).getString("pmurl");
        }
        return http;
    }

    /**
     * 遗嘱的升级包处理
     *
     * @param bytes
     * @param length
     * @return
     */
    public static byte[][] splitByte(byte[] bytes, int length) {

        // Cuts bytes into ceil(bytes.length / length) consecutive chunks of length bytes, with the
        // last chunk holding the rest. For example, 10 bytes with length 4 give chunks of 4, 4 and
        // 2. An empty array gives no chunks, and length must be positive.
        double split_length = Double.parseDouble("" + length);
        int array_length = (int) Math.ceil(bytes.length / split_length);
        byte[][] result = new byte[array_length][];
        for (int i = 0; i < array_length; i++) {
            int from = (int) (i * split_length);
            int to = (int) (from + split_length);
            // Clamps the last chunk to the end of the array, so copyOfRange does not pad it with
            // zeros.
            if (to > bytes.length)
                to = bytes.length;
            result[i] = Arrays.copyOfRange(bytes, from, to);
        }
        return result;

    }

    //===================Infrared==================
    //createErrorCodeJson

    /**
     * 获取所有的品牌(水果机用)
     *
     * @param brandList 品牌的list
     * @param isSuccess 是否成功
     * @return
     */
    public static String getInfraredBrandListJson(List<BrandList.Brand> brandList, boolean isSuccess) {
        // The infrared replies share one shape: {code:"infrared", data:{function:"<request>Res",
        // value:{payload, errorCode, errorMessage}}}. errorCode and errorMessage are "1" and
        // "success" when isSuccess is true, and "0" and "fail" otherwise. Gson serializes the
        // brand objects by their fields, and HashMap gives no fixed key order.
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        json3.put("brandList", brandList);
        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error

        json2.put("function", "getInfraredBrandListRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * 获取机顶盒类型
     *
     * @param remoteList
     * @param isSuccess
     * @return
     */
    public static String getInfraredRemoteListJson(List<Integer> remoteList, boolean isSuccess) {
        // Same shape, with the list under RemoteList (capital R), as in getInfraredBoxRemoteList.
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        json3.put("RemoteList", remoteList);
        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error

        json2.put("function", "getInfraredRemoteListRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * @param irDataList
     * @param isSuccess
     * @return
     */
    public static String matchingRemoteControlJson(List<IrData> irDataList, boolean isSuccess) {
        // Adds a state field, "success" or "fail", that the other list replies do not have.
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        json3.put("irDataList", irDataList);

        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error
        json3.put("state", isSuccess ? "success" : "fail");
        json2.put("function", "matchingRemoteControlRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * @param irDataList
     * @param isSuccess
     * @return
     */
    public static String addRemoteControlJson(List<IrData> irDataList, boolean isSuccess) {
        // Same shape as matchingRemoteControlJson, without the state field.
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        json3.put("irDataList", irDataList);

        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error
        json2.put("function", "addRemoteControlRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * 根据经纬度或者城市名称获取区域id
     *
     * @param areId
     * @param isSuccess
     * @return
     */
    public static String getInfraredAreaIdControlJson(Integer areId, boolean isSuccess) {
        // The area id found for a location goes under areaId, with the usual errorCode and
        // errorMessage pair.
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        json3.put("areaId", areId);

        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error
        json2.put("function", "getInfraredAreaIdRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * 获取区域内的运营商
     *
     * @param spList
     * @param isSuccess
     * @return
     */
    public static String getInfraredBoxOperatorList(SpList spList, boolean isSuccess) {

        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();

        // Reads spList.spList, so a null spList throws NullPointerException before anything is
        // built. Only that inner list is sent.
        json3.put("spList", spList.spList);//返回的机顶盒的类型量

        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error
        json2.put("function", "getInfraredBoxOperatorListRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * 获取机顶盒界面
     *
     * @param stbList   Stb的List
     * @param isSuccess
     * @return
     */
    public static String getInfraredBoxStbList(StbList stbList, boolean isSuccess) {

        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();

        // Unlike the operator reply, this serializes the whole StbList object rather than an inner
        // list.
        json3.put("stbList", stbList);//返回的机顶盒的类型量

        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error
        json2.put("function", "getInfraredBoxStbListRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * 通过机顶盒获取遥控器
     *
     * @param remoteList
     * @param isSuccess
     * @return
     */
    public static String getInfraredBoxRemoteList(List<Integer> remoteList, boolean isSuccess) {
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        json3.put("RemoteList", remoteList);

        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error
        json2.put("function", "getInfraredBoxRemoteListRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * Replies under getInfraredBoxStbListRes, the same function name as getInfraredBoxStbList, so
     * the page receives keyword search results as an ordinary stb list reply.
     */
    public static String getInfraredBoxKeyWordStbList(StbList stbList, boolean isSuccess) {

        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        json3.put("stbList", stbList);
        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error
        json2.put("function", "getInfraredBoxStbListRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * The panel's codes go under irDataList, as in the matching and add replies.
     */
    public static String remoteControlPanelJson(List<IrData> control, boolean isSuccess) {

        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        json3.put("irDataList", control);
        json3.put("errorCode", isSuccess ? "1" : "0");
        json3.put("errorMessage", isSuccess ? "success" : "fail");//1.success ,error
        json2.put("function", "remoteControlPanelRes");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * 创建错误的json
     *
     * @param res
     * @param codeError
     * @param msgError
     * @return
     */
    public static String getInfraredErrorJson(String res, String codeError, String msgError) {

        // Builds the failure form of the infrared reply for any request name. For example, res
        // "getInfraredAreaId" with code "0" gives function getInfraredAreaIdRes. The payload is an
        // empty data string, and the error code and message are passed through unchanged.
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        json3.put("data", "" + "");
        json3.put("errorCode", codeError);
        json3.put("errorMessage", msgError);//1.success ,error
        json2.put("function", res + "Res");
        json2.put("value", json3);
        json.put("code", "infrared");
        json.put("data", json2);
        return new Gson().toJson(json);
    }

    /**
     * @param value
     * @param funtionMap
     * @param state      错误码
     * @return 解码后
     */
    public static String infraredDecodeJson(String value, Map<String, String> funtionMap, IrfraredState state) {

        // An empty or null value gives "" and no reply. Otherwise the nesting differs from the
        // other builders: errorCode, errorMessage and state sit beside data in value, and the
        // decoded pulse sits with remoteId from funtionMap under data.codeLibrary. errorCode is
        // always "1" here.
        if (TextUtils.isEmpty(value))
            return "";

        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        Map<String, Object> json3 = new HashMap<>();
        Map<String, String> json4 = new HashMap<>();
        json4.put("pulse", value);
        json4.put("remoteId", funtionMap.get("remoteId"));
        json3.put("codeLibrary", json4);
        json2.put("data", json3);
        json2.put("errorCode", "1");//机顶盒error code
        json2.put("state",state);
        json2.put("errorMessage", "success");//1.success ,error
        json.put("function", RECEIVER_JS_INFRARED_DECODE + "Res");
        json.put("value", json2);
        Map<String, Object> json5 = new HashMap<>();
        json5.put("code", "infrared");
        json5.put("data", json);
        return new Gson().toJson(json5);
    }

    /**
     * @return 保存空调状态的返回数据
     */
    public static String saveInfraredJson() {
        // A fixed success reply to the save request, with no payload.
        Map<String, Object> json5 = new HashMap<>();
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        json2.put("errorCode", "1");//1.success ,error
        json2.put("errorMessage", "success");//1.success ,error
        json.put("function", RECEIVER_JS_INFRARED_SAVE_STATUS + "Res");
        json.put("value", json2);
        json5.put("code", "infrared");
        json5.put("data", json);
        return new Gson().toJson(json5);
    }

    /**
     * 空调控控制后级号
     *
     * @param manager
     * @param str
     */
    private static
    @Nullable
    String getACIRPattern(KKACManagerV2 manager, @NonNull Map<String, String> str) {

        // Returns null when manager is null. Both power buttons call changePowerState, so each one
        // toggles rather than forcing a state. Other buttons are refused with null when
        // getPowerState() is 1. Cool, heat and temperature changes that the manager reports as
        // unsupported are also refused with null. Otherwise the button is applied and the
        // manager's resulting IR pattern is returned. An unknown button changes nothing but still
        // returns the current pattern.
        if (manager != null) {
            String controlButton = str.get("controlButtons");

            if (TextUtils.equals(controlButton, "AC_POWER_OFF") || TextUtils.equals(controlButton, "AC_POWER_ON")) {
                manager.changePowerState();
            } else {
                if (manager.getPowerState() == 1)
                    return null;
                // Switching on a null string throws NullPointerException, so a missing
                // controlButtons key fails here unless getPowerState() returned 1 above.
                switch (controlButton) {
                    case "AC_MODE_COOL":
                        if (manager.isContainsTargetModel(0)) {
                            manager.changeACTargetModel(0);
                        } else {
                            return null;
                        }
                        break;
                    case "AC_MODE_HEAT":
                        if (manager.isContainsTargetModel(1)) {
                            manager.changeACTargetModel(1);
                        } else {
                            return null;
                        }
                        break;
                    case "AC_MODE_AUTO":
                        manager.changeACModel();
                        break;
                    case "AC_MODE_DRY":
                        manager.changeACTargetModel(4);
                        break;
                    case "AC_MODE_FAN":
                        manager.changeACTargetModel(3);
                        break;
                    case "AC_WIND_SPEED_AUTO":
                        manager.changeWindSpeed();
                        break;
                    case "AC_WIND_SPEED_LOW":
                        // Low, medium and high map to target speeds 1, 2 and 3. AC_WIND_SPEED_AUTO
                        // instead calls changeWindSpeed with no target.
                        manager.setTargetWindSpeed(1);
                        break;
                    case "AC_WIND_SPEED_HIGH":
                        manager.setTargetWindSpeed(3);
                        break;
                    case "AC_WIND_SPEED_MEDIUM":
                        manager.setTargetWindSpeed(2);
                        break;
                    case "FUNCTION_TEMPERATURE_DOWN":
                        if (manager.isTempCanControl()) {
                            manager.decreaseTmp();
                        } else {
                            return null;
                        }
                        break;
                    case "FUNCTION_TEMPERATURE_UP":
                        if (manager.isTempCanControl()) {
                            manager.increaseTmp();
                        } else {
                            return null;
                        }
                        break;
                    case "AC_LR_WIND_DIRECT_SWING":
                        manager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
                        break;
                    case "AC_UD_WIND_DIRECT_SWING":
                        manager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                        break;
                }
            }
            return manager.getACIRPattern();
        }
        return null;
    }

    public static String getAcStateResultJson(String irPattern) {
        // Sends the IR pattern string as state in an acStateRes success reply.
        Map<String, Object> json5 = new HashMap<>();
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        json2.put("state", irPattern);
        json2.put("errorCode", "1");//1.success ,error
        json2.put("errorMessage", "success");//1.success ,error
        json.put("function", RECEIVER_JS_AC_STATE + "Res");
        json.put("value", json2);
        json5.put("code", "infrared");
        json5.put("data", json);
        return new Gson().toJson(json5);
    }

    /**
     * @param state 返回空调状态
     * @return
     */
    public static String getGroupAndCodeAirConditioningStatusRes(IrfraredState state) {
        // Sends the whole IrfraredState object as state in a success reply named
        // getGroupAndCodeAirConditioningStatusRes, serialized by Gson from the object's fields.
        Map<String, Object> json5 = new HashMap<>();
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> json2 = new HashMap<>();
        json2.put("state", state);
        json2.put("errorCode", "1");//1.success ,error
        json2.put("errorMessage", "success");//1.success ,error
        json2.put("state", state);
        json.put("function", RECEIVER_JS_INFRARED_STATUS + "Res");
        json.put("value", json2);
        json5.put("code", "infrared");
        json5.put("data", json);
        return new Gson().toJson(json5);
    }


    @SuppressLint("DefaultLocale")
    public static String getCheckBit(String[] values) {
        // Adds the hex byte strings as integers and keeps the last two hex digits, which is the
        // sum modulo 256, upper-cased and padded to two digits. Example: F2, F2 and 01 sum to 485
        // = 0x1e5, giving E5, and a sum of 10 gives 0A. An empty array gives 00. A non-hex string
        // throws NumberFormatException.
        int sum = 0;

        for (int i = 0; i < values.length; i++) {
            int value = Integer.parseInt(values[i], 16); //将十六进制的字符串转换成int
            sum += value;
        }
        String shiliu = Integer.toHexString(sum);
        String re;
        if (shiliu.length() < 2) {
            re = "0" + shiliu;
        } else if (shiliu.length() > 2) {
            re = shiliu.substring(shiliu.length() - 2, shiliu.length());
        } else {
            re = shiliu;
        }
        return re.toUpperCase();
    }

    /**
     * 转换16进制
     */
    public static String[] splitStrs(String code) {
        // Spaces are removed first, then the text is cut into two-character pairs. An odd trailing
        // character is dropped, so "f2 f2 0" gives [f2, f2].
        code = code.replace(" ", "");

        int length = code.length() / 2; //这里的长度是最终要分割的组数，除以2就代表是按照16进制的字节来分
        String[] strs = new String[length];
        for (int i = 0; i < length; i++) {
            strs[i] = code.substring(i * 2, i * 2 + 2);
        }
        return strs;
    }

    /**
     * 过滤非十六进制码
     *
     * @param hexCode
     * @return
     */
    public static Boolean packageIsOk(String hexCode) {
        // A packet passes only with an even raw length, at least six bytes, the lowercase f2f2
        // header and the 7e trailer. The prefix and suffix tests are case-sensitive, so F2F2...7E
        // fails. The parity test runs on the raw string, while the byte count comes from splitStrs
        // after spaces are removed. "f2f20102037e" passes with exactly six bytes.
        if (hexCode.length() % 2 > 0) {
            return false;
        }
        String[] strs = splitStrs(hexCode);
        if (strs.length < 6)
        {
            return false;
        }
        if (!hexCode.startsWith("f2f2")) {
            return false;
        }

        if (!hexCode.endsWith("7e")) {
            return false;
        }
        return true;
    }
    /*===========================================================*/




}
