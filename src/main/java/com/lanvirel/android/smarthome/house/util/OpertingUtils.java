package com.lanvirel.android.smarthome.house.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the operator ("运营") app information that the platform gives for a user app.
 */
public class OpertingUtils {

    /**
     * The "appConfig" object of the operator app's information (app, as JSON text), as JSON text
     * for the pages; "" when there is none.
     */
    public static String getAppConfig(String app) {
        if (TextUtils.isEmpty(app)) {
            return "";
        }
        try {
            JSONObject config = new JSONObject(app).optJSONObject("appConfig");
            return config == null ? "" : config.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
