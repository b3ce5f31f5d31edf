/*
 * Extends the loopj RequestParams so one parameter set can be sent either as form fields or as a
 * JSON object. getCommParam builds the shared client fields anew on every call. addCommParams
 * copies them into the form as text. toJSONObject flattens the form's string entries and object
 * entries into one JSON object.
 */
package com.dradenix.airnut.sdk.http.base;

import android.os.Build;

import com.dradenix.airnut.sdk.utils.Config;
import com.dradenix.airnut.sdk.utils.MojiLog;
import com.dradenix.airnut.sdk.utils.Util;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 墨迹接口的请求参数：HAS 接口以表单提交（带公共参数），Live/Lbs 接口以 {"common","params"} 的 JSON 提交
 */
public class MojiRequestParams extends RequestParams {

    public MojiRequestParams() {
        super();
    }

    /**
     * 公共参数：版本、渠道、注册码与客户端信息
     */
    public static JSONObject getCommParam() {
        JSONObject common = new JSONObject();
        try {
            common.put("app_version", Config.VERSION);
            common.put("channel", Config.CHANNEL);
            common.put("register_code", Config.REG_CODE);
            common.put("device_type", Config.DEVICE_TYPE);
            common.put("platform", "Android");
            common.put("os_version", Build.VERSION.RELEASE);
            common.put("language", Util.isoCurrentLanguage());
        } catch (JSONException e) {
            MojiLog.e("MojiRequestParams", e);
        }
        // If a JSONException occurs, the fields put before it are kept and the rest are missing,
        // so the object may be partial.
        return common;
    }

    /**
     * 把公共参数加入表单
     */
    public void addCommParams() {
        JSONObject common = getCommParam();
        Iterator<String> keys = common.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text, so numeric fields go into the form as their
            // string form.
            put(key, common.optString(key));
        }
    }

    /**
     * 表单参数转为 JSON，作为 "params" 提交
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Plain string entries are copied first and object entries second, so a key present in
            // both ends up holding the object's text.
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, Object> entry : urlParamsWithObjects.entrySet()) {
                // toString is used here, so a nested value becomes its text form, not nested JSON.
                json.put(entry.getKey(), entry.getValue().toString());
            }
        } catch (JSONException e) {
            MojiLog.e("MojiRequestParams", e);
        }
        return json;
    }
}
