/*
 * Extracts the containerData.data.pus array from a JSON message and records its "seq" in a static
 * field; it returns null on any JSON error.
 */
package com.lanvirel.android.ezopen.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiotParse {
    public static String seq = "";

    public static JSONArray getIPCCapture(String value) {
        try {
            JSONObject test = new JSONObject(value);
            Log.e("json", test.toString());
            // seq is stored before the nested parsing, so it keeps the new value even when a later
            // step fails and null is returned.
            seq = test.getString("seq");

            JSONObject contain = new JSONObject(test.getString("containerData"));
            JSONObject data = new JSONObject(contain.getString("data"));
            JSONArray pus = data.getJSONArray("pus");
            return pus;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }
}
