/*
 * Turns a web service token reply into a token and lifetimes in seconds, picks a service id and
 * secret by service type, and builds signed request URLs. The constructor runs parseData, so the
 * getters hold parsed values only after a successful parse; otherwise they keep the defaults of an
 * empty token and zero times. buildUrl is static and uses no instance state, appending token, app
 * id, request time and an uppercase MD5 sign to the given URL.
 */
package com.lanvirel.android.smarthome.house.entity;

import android.text.TextUtils;

import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.util.AppSystemUtils;
import com.lanvirel.android.smarthome.house.util.DateUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Cu;

import org.json.JSONObject;
import org.xutils.common.util.MD5;

/**
 * 和生活相关的Bean
 */

public class HelpLifeBean {

    public static String PLATFORM_KEY = "_platformKey_";
    public static String LOCAL_IS_SAVE = "_localHasSave_";

    //初始化时候的值
    public String thirdServiceId = "YOUR_STORE_SERVICE_ID";
    public String thirdServiceSecret = "YOUR_STORE_SERVICE_SECRET";

    public static String authorization_code = "authorization_code";
    public static String refresh_token = "refresh_token";

    private String token = "";
    private int effectiveTime = 0;
    private int realEffectiveTime = 0;

    /**
     * @param data webService传过来的token信息
     */
    public HelpLifeBean(String data) {
        parseData(data);
    }

    //根据接口类型判断，初始化正确id
    public void initThirdServiceValue(boolean platform, String serviceType) {
        //设置每个接口的id和secret
        if (TextUtils.equals("zhujiaService", serviceType)) {
            // True picks the production id and secret, false the test pair; a serviceType matching
            // neither name leaves the current values unchanged.
            this.thirdServiceId = platform ? "YOUR_ZHUJIA_SERVICE_ID" : "YOUR_ZHUJIA_TEST_SERVICE_ID";
            this.thirdServiceSecret = platform ? "YOUR_ZHUJIA_SERVICE_SECRET" : "YOUR_ZHUJIA_TEST_SERVICE_SECRET";
        }
        if (TextUtils.equals("mallService", serviceType)) {
            this.thirdServiceId = "YOUR_STORE_SERVICE_ID";
            this.thirdServiceSecret = "YOUR_STORE_SERVICE_SECRET";
        }

    }

    public String getToken() {
        return token;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public int getRealEffectiveTime() {
        return realEffectiveTime;
    }

    public String getCuName() {
        // Returns an empty string when no Cu is stored in preferences.
        Cu cu = SharedPreferencesUtil.getInstance(PubApplication.getInstance()).getCu();
        if (cu == null) return "";
        return cu.getName();
    }

    /**
     * 生成接口
     */
    public static String buildUrl(String url, String token) {
        // Every parameter is appended with a leading &, so url is expected to already carry a
        // query string.
        StringBuffer sb = new StringBuffer(url);
        String datetime = DateUtils.MillistimeToFormat(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS");

        String appId = AppSystemUtils.getPackageName();
        String secret = "YOUR_ZHUJIA_TEST_SERVICE_SECRET";
        // The sign input is secret, appId, datetime, token and secret joined in that order, and
        // the same datetime string is sent as reqTime, so the two always match.
        String md5 = secret + appId + datetime + token + secret;

        String sign = MD5.getMD5(md5, "UTF-8").toUpperCase();

        sb.append("&token=" + token);

        sb.append("&appId=" + appId);
        sb.append("&reqTime=" + datetime);
        sb.append("&sign=" + sign);

        return sb.toString();
    }

    /**
     * 解析数据
     */
    private void parseData(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                // Data that webserviceRequest rejects is skipped, leaving every field at its
                // default.
                if (MmwWebServiceCode.webserviceRequest(data)) {
                    MmwWebServiceCode webServiceCode = new MmwWebServiceCode();
                    webServiceCode.parseWebService(data);
                    JSONObject jo = new JSONObject(webServiceCode.data);
                    token = jo.getString("token");
                    //过期时间
                    long overtime = DateUtils.timeFormatToMillis(jo.getString("expireTime"));
                    long nowTime = DateUtils.timeFormatToMillis(jo.getString("currentPlatformTime"));

                    // Lifetime comes from the two platform times, not the device clock; an
                    // expireTime four hours after currentPlatformTime gives 14400 seconds.
                    effectiveTime = (int) ((overtime - nowTime) / 1000);

                    realEffectiveTime = effectiveTime;

                    // effectiveTime keeps a three-hour margin of 10800 seconds: 14400 becomes
                    // 3600, anything up to 10800 becomes 0, while realEffectiveTime keeps the full
                    // 14400.
                    if (effectiveTime > 10800) {
                        effectiveTime = effectiveTime - 10800;
                    } else {
                        effectiveTime = 0;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a token set before a later failure stays.
            e.printStackTrace();
        }
    }
}
