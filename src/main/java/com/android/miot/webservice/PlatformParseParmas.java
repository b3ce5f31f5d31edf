/*
 * Holds the outcome of the last parsed web service reply in a lazily created shared instance:
 * parse extracts resultCode, resultMsg and the optional data string from the reply's "body", the
 * getters read them back, and getObject then reads one field out of that data. Each parse replaces
 * the previous values, so callers must read them before the next parse.
 */
package com.android.miot.webservice;

import org.json.JSONObject;

public class PlatformParseParmas {

    /**
     * Created on the first getInstance call; the creation is not synchronized.
     */
    private static PlatformParseParmas instance = null;

    private String errorCode    = "";
    private String errorMessage = "";
    private String data         = "";

    public static PlatformParseParmas getInstance() {
        if (instance == null) {
            instance = new PlatformParseParmas();
        }
        return instance;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getData() {
        return data;
    }

    /**解析WebService返回结果
     */
    public void parse(String body) throws Exception {

        // Resetting first means a parse that throws midway leaves empty strings rather than values
        // from the previous reply.
        errorCode = "";
        errorMessage = "";
        data = "";
        //解析json
        JSONObject parse = new JSONObject(body);

        if (parse == null)
            throw new NullPointerException("parse is null");

        // The reply's "body" is itself parsed as a JSON object, which holds the result fields.
        JSONObject bodyjson = new JSONObject(parse.getString("body"));

        if (bodyjson == null)
            throw new NullPointerException("body parse is null");

        // data is optional and stays "" when absent; resultCode and resultMsg are required, and
        // getString throws JSONException if either is missing.
        if (bodyjson.has("data")) {
            data = bodyjson.getString("data");
        }

        errorCode = bodyjson.getString("resultCode");
        errorMessage = bodyjson.getString("resultMsg");

    }

    /**
     * 解析object
     */
    public String getObject(String code) throws Exception {

        // Requires a prior parse that found non-empty data; data must be a JSON object, and a
        // missing key makes getString throw.
        if (data.equals(""))
            throw new NullPointerException("data is null");

        JSONObject jsonObject = new JSONObject(data);
        return jsonObject.getString(code);
    }

}
