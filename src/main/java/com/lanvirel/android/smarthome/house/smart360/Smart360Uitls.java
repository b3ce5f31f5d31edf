/*
 * Builds the JSON bodies that SmartHelper posts and reads fields back out of the responses. Each
 * content builder (register, login, bind or unbind, box settings) returns a JSONObject.
 * getUserManagerInfo or getDeviceManagerInfo then wraps it as the "content" field of an envelope
 * carrying the protocol version, app id and robot id, returned as a string. getContent parses a
 * response and returns one key's value from the top level or from the nested "content", or an
 * empty string when the key is absent, null or unparseable.
 */
package com.lanvirel.android.smarthome.house.smart360;

import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.wifi.WifiAdmin;

import org.json.JSONException;
import org.json.JSONObject;

public class Smart360Uitls {
    private static String protocolVersion = "1.0.0.0";
    private static String appId = "YOUR_APP_ID";
    /**
     * Sent under "rootId" in the user envelope and under "robotId" in the device envelope.
     */
    private static String rootId = "YOUR_ROBOT_ID";

    /**
     * 生成用户注册信息
     *
     * @param userName
     * @param password
     * @return
     */
    public static JSONObject getSmartRegirster(String userName, String password) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // A single timestamp is read, so regTime and createTime carry the same millisecond value.
        long currentTime = System.currentTimeMillis();


        jsonObject.put("mobile", userName);//用户手机号
        // The phone number is also used as the login name.
        jsonObject.put("ofLoginName", userName);
        jsonObject.put("origin", "智能360");
        jsonObject.put("password", password);
        jsonObject.put("email", "contact@vendor.example");
        jsonObject.put("regTime", currentTime);
        jsonObject.put("createTime", currentTime);
        jsonObject.put("status", "0");
        jsonObject.put("type", "1");

        return jsonObject;
    }

    /**
     * 生成用户登陆信息
     *
     * @param userName
     * @param password
     * @return
     */
    public static JSONObject getSmartLogin(String userName, String password) throws Exception {
        JSONObject jsonObject = new JSONObject();
        System.currentTimeMillis();

        jsonObject.put("mobile", userName);//用户手机号
        jsonObject.put("password", password);
        return jsonObject;
    }


    /***
     * 获取360smart 用户管理头部信息
     * @param content
     */
    public static String getUserManagerInfo(JSONObject content) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("protocolVersion", protocolVersion);
        jsonObject.put("appId", appId);
        jsonObject.put("rootId", rootId);
        // put stores the JSONObject itself, so toString nests content as an object rather than an
        // escaped string.
        jsonObject.put("content", content);
        return jsonObject.toString();
    }


    /***
     * 获取360smart 设备管理头部信息
     * @param sn
     * @param content
     */
    public static String getDeviceManagerInfo(String sn, JSONObject content) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("osType", "android");//android or ios
        // This userId is a fixed value whatever the caller; the bind and unbind content carries
        // the caller's userId separately.
        jsonObject.put("userId", "10000000000");
        jsonObject.put("protocolVersion", protocolVersion);
        jsonObject.put("appId", appId);
        jsonObject.put("robotId", rootId);
        jsonObject.put("boxVersion", "");
        jsonObject.put("appVersion", "1.0");
        jsonObject.put("sn", sn);
        jsonObject.put("content", content);
        return jsonObject.toString();
    }



    /**
     * 生成绑定或解绑设备信息
     * @param commandType
     * @param sn
     * @param userId
     * @param userName
     * @return
     */
    public static JSONObject getSmartAddDevice(String commandType, String sn, String userId, String userName) throws Exception {
        // UserInfo repeats the SN, sends userName as both the name and the phone number, and adds
        // the phone's IP as reported by WifiAdmin.
        WifiAdmin wifiAdmin = new WifiAdmin(PubApplication.getInstance());
        JSONObject jsonObject = new JSONObject();

        JSONObject jsonUserInfo = new JSONObject();
        jsonUserInfo.put("deviceSN", sn);
        jsonUserInfo.put("userId", userId);
        jsonUserInfo.put("userName", userName);
        jsonUserInfo.put("phoneNumber", userName);

        if(wifiAdmin!=null) {
            jsonUserInfo.put("phoneIP", wifiAdmin.getIPAddress());
        }else{
            jsonUserInfo.put("phoneIP", "");
        }

        jsonObject.put("sn", sn);
        jsonObject.put("UserInfo", jsonUserInfo);
        // commandType selects the action; SmartHelper passes "assistantBindCmd" to bind and
        // "assistantUnBindCmd" to unbind.
        jsonObject.put("commandType", commandType);


        return jsonObject;
    }

    /**
     * 生成设置盒子参数信息
     *
     * @param commandType
     * @param sn
     * @return
     */
    public static JSONObject getSmartSetDevice(String commandType, String sn, String nickName,
                                               String wakeupName, String environment) throws Exception {
        JSONObject jsonObject = new JSONObject();

        JSONObject jsonBoxInfo = new JSONObject();
        jsonBoxInfo.put("boxSN", sn);
        jsonBoxInfo.put("nickName", nickName);
        // bluetoothEnable is always sent as false.
        jsonBoxInfo.put("bluetoothEnable", false);
        jsonBoxInfo.put("wakeupName", wakeupName);
        jsonBoxInfo.put("environment", environment);

        jsonObject.put("sn", sn);
        jsonObject.put("BoxPram", jsonBoxInfo);
        jsonObject.put("commandType", commandType);


        return jsonObject;
    }

    /**
     * 解析出 key 的值
     *
     * @param content
     * @param key
     * @param reponseCode 1 取顶层的值，2 取 content 中的值
     * @return
     */
    public static String getContent(String content, String key, int reponseCode) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            // Example: key "errorCode" in mode 1 with {"errorCode":"0"} yields "0". In mode 2 the
            // key is looked up in the object parsed from "content"; a missing "content" throws
            // JSONException, which is caught below and yields "". Any mode other than 1 or 2 also
            // yields "".
            if (reponseCode == 1) {
                // isNull is true both for a missing key and for a JSON null, so neither case
                // reaches getString.
                if (jsonObject != null && !jsonObject.isNull(key)) {
                    return jsonObject.getString(key);
                }
            } else if (reponseCode == 2) {
                //解析
                jsonObject = new JSONObject(jsonObject.getString("content"));
                if (jsonObject != null && !jsonObject.isNull(key)) {
                    return jsonObject.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
