/*
 * Builds the signed header map for API requests. init fills the static app identity fields
 * (version, package name, app id, signing hash) and must run before buildHeader, otherwise appId,
 * packageName and appVersion enter the token as empty strings. buildHeader reads the stored login
 * through SharedPreferencesUtil, stamps the current time and hashes everything with MD5 into
 * accessToken.
 */
package com.lanvirel.android.smarthome.house.util;

import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.orm.Cu;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.MD5;

public class ProtocolManager {
    /*************append header begin**************/
    public static String accessKey = "";
    public static String password = "";
    public static String appVersion = "";  //应用版本号
    public static String appId = "";
    public static String SHA1 = "YOUR_APP_SHA1";
    public static String v = "5.0";
    public static String packageName = "";
    /*************append header end**************/

    private static ProtocolManager sProtocolManager = new ProtocolManager();
    public String reqTime = "";
    SharedPreferencesUtil mPreferencesUtil = SharedPreferencesUtil.getInstance(PubApplication.getInstance());

    public static ProtocolManager getInstance() {
        return sProtocolManager;
    }

    public void init(int appType) {
        appVersion = AppSystemUtils.getVersionCode();
        packageName = AppSystemUtils.getPackageName();
        appId=getAppIdByPlatform(appType);
        // Debug builds take a fixed hash chosen by appType; release builds compute it from the
        // running app through ResourceHelper.
        if(AppSystemUtils.isApkInDebug()){
            SHA1=getSHA1ByPlatform(appType);
        }else {

            SHA1= ResourceHelper.SHA1(PubApplication.getInstance());
        }
    }

    /**
     * @param apiName 接口编码
     * @param params 请求体，参与 accessToken 计算
     * @return 请求头
     */
    public Map<String, Object> buildHeader(String apiName,Map<String, Object> params) {
        String mPass="";
        String mName="";
        // Each call overwrites reqTime and the static accessKey and password, so these shared
        // fields hold the values of the most recent request.
        reqTime = System.currentTimeMillis() + "";
        Cu cu = mPreferencesUtil.getCu();
        // With no stored login, name and password stay empty and the header still goes out with an
        // empty accessKey.
        if (cu != null) {
            mPass=cu.getPassword();
            mName=cu.getName();
        }
        password = mPass;
        accessKey = mName;
        Map<String, Object> header = new HashMap<String, Object>();
        header.put("code", apiName);
        header.put("reqTime", reqTime);
        header.put("accessKey", accessKey);
        header.put("v", v);
        header.put("appId", appId);
        String accessToken = "";
        try {
            // The params map joins the string through its toString, so the token depends on the
            // map's entry order and value formatting; if hashing throws, accessToken stays empty.
            accessToken = MD5.getMD5(SHA1+packageName+appId+apiName+reqTime+ accessKey+ password+appVersion+params,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        header.put("accessToken", accessToken);
        return header;
    }

    /**
     * appType 1 or 2 selects a constant; any other value yields an empty string.
     */
    private String getSHA1ByPlatform(int appType){
        return appType == 1 ? "YOUR_APP_SHA1" : appType == 2 ? "YOUR_APP_SHA1" : "";
    }

    private String getAppIdByPlatform(int appType){
        return appType == 1 ? "YOUR_APP_SHA1" : appType == 2 ? "YOUR_APP_SHA1" : "";
    }


}
