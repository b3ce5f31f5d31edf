/*
 * Sends app requests to a remote web service and wraps each reply in a Result. One lazily created
 * PlatformManager holds a single WebService client, which initWebservice builds from the
 * "platform.url" system property (or a default) and a fixed endpoint. Every call method runs
 * initWebservice first and then calls the service, mostly through its generic "service" operation
 * with one "request" argument carrying a JSON string the caller built. The getBuildWebService*
 * helpers build such strings by stamping a header map with version, app id, request time and a
 * token derived from that time. CommonWebservice instead relays a packaged request: it re-stamps
 * each parameter's header and re-encodes the reply.
 */
package com.android.miot.webservice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalronix.utils.IrDataBean;
import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.lanvirel.android.smarthome.house.util.AppTokenUtils;
import com.lanvirel.android.smarthome.house.util.NoFormatConsts;
import com.lanvirel.android.webservice.lib.WebService;
import com.lanvirel.android.webservice.lib.WebserviceBean;
import com.lanvirel.orm.Cu;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager implements PlatformServerIListener {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static PlatformManager instance = null;

    /**
     * webservice
     */
    private WebService webService = null;

    /**
     * Returns the one shared manager, creating it on first use; the constructor builds the
     * WebService client, so later callers share it.
     */
    public synchronized static PlatformManager getInstance() {
        if (instance == null) {
            synchronized (PlatformManager.class) {
                if (instance == null) {
                    instance = new PlatformManager();
                }
            }
        }
        return instance;
    }

    private PlatformManager() {
        //初始化webservic
        initWebservice();

    }

    /**
     * Forwards the caller's JSON to the "service" operation. Only an empty reply counts as
     * failure, with a fixed message; any other reply is returned as success data whatever it
     * contains, including an error body from the server.
     */
    @Override
    public Result regiestCu(String   json) {

        // Every call method starts with this so the client exists; once the client is created, the
        // call does nothing.
        initWebservice();
        Result       result      = new Result();
        String       methodName  = "service";
        Object[][] params = new Object[][]{
                {"request", json},
        };

        String s = webService.call(methodName, params);
        if (s.isEmpty()) {
            result.fail("网络异常");
        } else {
            result.success(s);
        }

        return result;
    }


    @Override
    public Result getPuList(Cu cu) {

        Result result = new Result();


        return result;
    }

    @Override
    public Result updateCuPwd(Cu cu) {
        return null;
    }

    @Override
    public Result addObject(String objectName, List<Object> puList) {

        Result result = new Result();


        return result;
    }

    /**
     * Calls the "getObject" operation with an empty requestJson and the given object name, then
     * cuts the embedded payload out of the reply text.
     */
    @Override
    public Result getObject(String objectName) {

        initWebservice();
        Result       result      = new Result();
        String       methodName  = "getObject";
        Object[][] params = new Object[][]{
                {"requestJson", ""},
                {"objectName", objectName},
        };

        String s = webService.call(methodName, params);
        // Success here is judged by WebService.isCallSuccess, not by emptiness. On failure the raw
        // reply itself becomes the failure message.
        if (!WebService.isCallSuccess(s)) {
            result.fail(s);
        } else {
            // Keeps the text between a fixed 10-character prefix and the first `","errorMsg`
            // marker, then removes every backslash so escaped quotes become plain. For example, a
            // payload written in the reply as {\"a\":1} comes back as {"a":1}.
            String so = s.substring(10, s.indexOf("\",\"errorMsg")).replaceAll("\\\\", "");
            result.success(so);
        }

        return result;
    }

    @Override
    public Result sendRegCode(String json) {
        initWebservice();
        Result result = new Result();
        String methodName = "service";
        Object[][] obj = new Object[][]{
                {"request", json}
        };
        String s = webService.call(methodName, obj);
        if (s.isEmpty()) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }
        return result;
    }

    /**
     * Asks the "addObject" operation to run "sendPwdCode", passing a one-element JSON array that
     * holds the user's mobile as phone and the user data as sign.
     */
    @Override
    public Result sendPwdCode(Cu cu) {

        initWebservice();
        Result result = new Result();

        String methodName = "addObject";
        // The array is built by concatenation, so the mobile and user data are placed verbatim
        // between quotes.
        Object[][] params = new Object[][]{
                {"requestJson", "[{\"phone\":\"" + cu.getMobile() + "\",\"sign\":\"" + cu.getUserData() + "\"}]"},
                {"objectName", "sendPwdCode"},
        };

        String s = webService.call(methodName, params);

        if (!WebService.isCallSuccess(s)) {
            result.fail(s);
        } else {
            result.success(s);
        }

        return result;

    }

    @Override
    public Result sendFindCode(String json) {

        initWebservice();
        Result result = new Result();

        String methodName = "service";
        Object[][] obj = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, obj);

        if (s.isEmpty()) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }
        return result;

    }

    /**
     * Like sendPwdCode, but runs "validatePwdCode" and also sends the nickname field as msg.
     */
    @Override
    public Result validatePwdCode(Cu cu) {

        initWebservice();
        Result result = new Result();

        String methodName = "addObject";
        Object[][] params = new Object[][]{
                {"requestJson", "[{\"phone\":\"" + cu.getMobile() + "\",\"msg\":\"" + cu.getNickname() + "\",\"sign\":\"" + cu.getUserData() + "\"}]"},
                {"objectName", "validatePwdCode"},
        };

        String s = webService.call(methodName, params);

        if (!WebService.isCallSuccess(s)) {
            result.fail(s);
        } else {
            result.success(s);
        }

        return result;

    }

    /**
     * Same empty-reply rule as regiestCu; only the fixed failure message differs.
     */
    @Override
    public Result getSystemTime(String json) {
        initWebservice();
        Result  result = new Result();

        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);

        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }

    /**
     * Same empty-reply rule as regiestCu, except that on success the request JSON is stored in the
     * Result beside the reply.
     */
    @Override
    public Result getAddPu(String json) {

        initWebservice();
        Result  result = new Result();
        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);
        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s, json);
        }

        return result;
    }

    /**
     * Relays a packaged request: it reads the target method, the encoding and the key/value
     * parameters from json, decodes each value, re-stamps its header with the given app
     * credentials, calls the service, and wraps the encoded reply in a response that echoes the
     * request's seq and container.
     */
    @Override
    public Result CommonWebservice(String appId, String appToken, String appVersion, String reqTime, String json) {
        initWebservice();
        Result result = new Result();

        try {
            Gson gson = new Gson();
            JSONObject jsonObjectValue = new JSONObject();
            // A malformed json, or a missing container or parameter list, throws here or below and
            // ends in the outer catch with a fixed failure message.
            WebserviceBean webserviceBean = gson.fromJson(json, WebserviceBean.class);
            String methodName = webserviceBean.getContainerData().getData().getMethodName();
            String encode = webserviceBean.getContainerData().getData().getEncode();
            List<WebserviceBean.ContainerDataBean.DataBean.ParamsStringArrayBean> paramsStringArray = webserviceBean.getContainerData().getData().getParamsStringArray();
            // keys and values are filled in step so that index i of each describes the same
            // parameter.
            List<Object> keys = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (int i = 0; i < paramsStringArray.size(); i++) {
                WebserviceBean.ContainerDataBean.DataBean.ParamsStringArrayBean item = paramsStringArray.get(i);
                String value = "";
                // "Base64" decodes the value as Base64 UTF-8 text; any other encoding is treated
                // as URL-encoded. A null decode result becomes an empty string.
                if (TextUtils.equals("Base64", encode)) {
                    byte[] decodedBytes = Base64.decode(item.getValue());
                    if (decodedBytes == null) {
                        decodedBytes = new byte[0];
                    }
                    value = new String(decodedBytes, "UTF-8");
                } else {
                    try {
                        value = URLDecoder.decode(item.getValue(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // If the decoded value is a JSON object with "head" and "body", it is rebuilt with
                // the head's appId, v, reqTime, appToken and appVersion overwritten. Any other
                // value throws JSONException here and is sent unchanged as decoded.
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    if (jsonObject != null) {
                        JSONObject itemJsonObejct = new JSONObject(jsonObject.getString("head"));
                        itemJsonObejct.put("appId", appId);
                        itemJsonObejct.put("v", "4.0");
                        itemJsonObejct.put("reqTime", reqTime);
                        itemJsonObejct.put("appToken", appToken);
                        itemJsonObejct.put("appVersion", appVersion);
                        JSONObject bodyJsonObject = new JSONObject(jsonObject.getString("body"));
                        // jsonObjectValue is shared across loop iterations, but both of its keys
                        // are replaced each time, so nothing from an earlier parameter carries
                        // over.
                        jsonObjectValue.put("head", itemJsonObejct);
                        jsonObjectValue.put("body", bodyJsonObject);
                        value = jsonObjectValue.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                keys.add(item.getKey());
                values.add(value);
            }
            Map<String, Object> data = new HashMap<>();
            // An empty reply becomes resultCode "-1" with empty resultData; any other reply
            // becomes resultCode "1".
            String s = webService.call(methodName, keys, values);
            if (s.equals("")) {
                data.put("resultCode", "-1");
                data.put("resultMsg", "请求数据失败");
                data.put("resultData", "");
            } else {
                data.put("resultCode", "1");
                data.put("resultMsg", "success");
                String resultValue = "";
                // The reply is encoded the same way the request was, so the caller can decode it
                // symmetrically.
                if (TextUtils.equals("Base64", encode)) {
                    resultValue = Base64.encode(s.getBytes("UTF-8"));
                } else {
                    try {
                        // URL-encodes twice, so the caller must decode twice. For example, a space
                        // becomes "+" and then "%2B", and "{" becomes "%7B" and then "%257B".
                        resultValue = URLEncoder.encode(URLEncoder.encode(s, "UTF-8"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                data.put("resultData", resultValue);
            }
            data.put("encode", encode);
            data.put("methodName", methodName);
            // Output shape: {seq, container, containerData: {code "res", data: {resultCode,
            // resultMsg, resultData, encode, methodName}}}.
            Map<String, Object> containerData = new HashMap<>();
            containerData.put("code", "res");
            containerData.put("data", data);
            Map<String, Object> WebServiceAgent = new HashMap<>();
            WebServiceAgent.put("seq", webserviceBean.getSeq());
            WebServiceAgent.put("container", webserviceBean.getContainer());
            WebServiceAgent.put("containerData", containerData);
            String json_result = gson.toJson(WebServiceAgent);
            result.success(json_result);
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("数据异常");
        }
        return result;
    }


    /**
     * Same empty-reply rule as regiestCu, returning the Result straight from fail or success.
     */
    @Override
    public Result getKindAndModel(String json) {
        initWebservice();
        Result       result    = new Result();

        String methodName  = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);
        if (s.equals("")) {
            return result.fail("请求服务器失败");
        } else {
            return result.success(s);
        }
    }

    /**
     * Returns the raw reply string without a Result, so the caller handles an empty reply itself.
     */
    @Override
    public String getDeviceKindAndModel(String json) {
        initWebservice();
        Result result = new Result();
        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);


        return s;
    }

    /**
     * This and the following methods up to getLaunchAndSceenImage share one pattern: forward json
     * to "service", fail with a fixed message only on an empty reply, and otherwise pass the reply
     * on as success.
     */
    @Override
    public Result getQrcode(String json) {
        initWebservice();
        Result result = new Result();

        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);
        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }


    @Override
    public Result frameCommonRoomWebservice(String json) {
        initWebservice();
        Result result = new Result();

        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);

        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }


    @Override
    public Result getAccesstoken(String json) {

        initWebservice();
        Result result = new Result();

        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);

        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }


    @Override
    public Result checkUpdate(String json) {
        initWebservice();
        Result result = new Result();

        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);

        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }

    @Override
    public Result getIpcPuService(String json) {
        initWebservice();
        Result result = new Result();

        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);

        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }

    @Override
    public Result paresQRCode(String json) {
        initWebservice();
        Result result = new Result();
        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);

        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }

    @Override
    public Result getCmsDomain(String json) {
        initWebservice();
        Result result = new Result();
        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);

        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }

    @Override
    public Result addLog(String json) {
        initWebservice();
        Result result = new Result();
        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);

        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }

    @Override
    public Result getLaunchAndSceenImage(String json) {
        initWebservice();
        Result result = new Result();
        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);

        if (s.equals("")) {
            result.fail("请求数据失败");
        } else {
            result.success(s);
        }

        return result;
    }

    /**
     * Like getDeviceKindAndModel: returns the raw reply, and empty-reply handling is left to the
     * caller.
     */
    @Override
    public String getResult(String json) {
        initWebservice();
        String methodName = "service";
        Object[][] paraArray = new Object[][]{
                {"request", json}
        };

        String s = webService.call(methodName, paraArray);
        return s;
    }

    /**
     * Gson对象
     */
    Gson gson = new Gson();

    /**
     * 根据IrDataBean对象 生成 对应的json
     */
    public String getBuildWebServiceIrDataBeanParmas(Map<String, Object> header, IrDataBean body) {

        // Uses its own local Gson instead of the shared field; both serialize the same way.
        String       json      = "";
        Gson         gson      = new Gson();
        Map<String, Object> params    = new HashMap<String, Object>();
        // The header map is stored by reference, so the fields added to it below still show up in
        // the serialized "head".
        if (header != null) {
            params.put("head", header);
        }

        //添加reqTime和v
        String reqTime = System.currentTimeMillis() + "";
        header.put("v", "4.0");
        header.put("appVersion", 263428);
        header.put("appId", "YOUR_APP_ID");
        header.put("reqTime", reqTime);
        header.put("appToken", AppTokenUtils.getAppToken(reqTime));

        // When body is null, the "body" key is left out of the JSON.
        if (body != null) {
            params.put("body", body);
        }

        json = gson.toJson(params);

        return json;
    }

    /**
     * 根据对应的object 生成 对应的json
     */
    public String getBuildWebServiceParmas(Map<String, Object> header, Map<String, Object> body) {

        // Same result as getBuildWebServiceIrDataBeanParmas, but with a map body and the shared
        // gson field.
        String       json      = "";
        String       reqTime   = "" + System.currentTimeMillis();
        Map<String, Object> params    = new HashMap<String, Object>();
        if (header != null) {
            params.put("head", header);
        }
        header.put("v", "4.0");
        header.put("appVersion", 263428);
        header.put("appId", "YOUR_APP_ID");
        header.put("reqTime", reqTime);
        header.put("appToken", AppTokenUtils.getAppToken(reqTime));
        if (body != null) {
            params.put("body", body);
        }
        json = gson.toJson(params);
        return json;

    }

    /**
     * 根据对应的object 生成 对应的json，reqTime取自header（若有）
     */
    public String getBuildWebServiceParmasNotime(Map<String, Object> header, Map<String, Object> body) {

        // Differs from getBuildWebServiceParmas in the request time. If the header already holds a
        // reqTime, the token is derived from it (a header reqTime of 1000 yields the token for
        // "1000"). Otherwise the current time is used for the token only and is not written into
        // the header.
        String       json      = "";
        String       reqTime   = "" + System.currentTimeMillis();
        Map<String, Object> params    = new HashMap<String, Object>();
        if (header != null) {
            params.put("head", header);
        }
        header.put("v", "4.0");
        header.put("appVersion", 263428);
        header.put("appId", "YOUR_APP_ID");
        if (header.containsKey("reqTime")) {
            // toString accepts a numeric reqTime as well as a string one.
            reqTime = header.get("reqTime").toString();
        }
        header.put("appToken", AppTokenUtils.getAppToken(reqTime));
        if (body != null) {
            params.put("body", body);
        }
        json = gson.toJson(params);

        return json;

    }

    /**
     * 初始化WebService
     */
    private void initWebservice() {

        // Creates the client only once; the base address can be overridden with the platform.url
        // system property.
        if (webService == null) {
            webService = new WebService(System.getProperty("platform.url", "http://www.platform.example/openBuzService/"), NoFormatConsts.ENDPOINT);
        }

    }


}
