/*
 * Runs an HTTP request described by a page message on a new thread and hands the outcome to the
 * registered Mmw_HttpResult, wrapped as an additionalInfoRes JSON message. getHttpRequst parses
 * the message, opens the connection, sends any POST body and reads the answer; result then builds
 * the reply. A bad message or a failed request still ends in httpResult_no. The listener must be
 * set before the request, and it is called on the worker thread, not the main thread.
 */
package com.lanvirel.android.smarthome.house.util;

import android.support.annotation.NonNull;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * H5设备插件发起的http/https请求：在子线程请求，结果组成 additionalInfoRes 交给回调再返回页面
 */
public class Mmw_HtmlJsResult {

    /**
     * Read on the worker thread; while it is null, results are dropped.
     */
    private Mmw_HttpResult mmw_HttpResult;

    public interface Mmw_HttpResult {
        /** 请求成功，type 为http状态码 */
        void httpResult_yes(int type, String json);

        /** 请求失败，type 为http状态码，没有应答时 -1 */
        void httpResult_no(int type, String json);
    }

    public void setMmw_HttpResult(Mmw_HttpResult mmw_HttpResult) {
        this.mmw_HttpResult = mmw_HttpResult;
    }

    /**
     * @param reciveData 页面消息 {code:"additionalInfo", data:{function:"http"|"https", params:{url, method, data}}}，
     *                   method 缺省为GET，POST时 data 为请求体
     */
    public void getHttpRequst(@NonNull final String reciveData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These defaults go into the reply when parsing fails before the values are read:
                // function "http" and status -1.
                String function = "http";
                int status = -1;
                boolean ok = false;
                String body;
                try {
                    JSONObject data = new JSONObject(reciveData).getJSONObject("data");
                    function = data.getString("function");
                    JSONObject params = data.getJSONObject("params");
                    HttpURLConnection conn = (HttpURLConnection) new URL(params.getString("url")).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // The method name is upper-cased, so "post" is treated as POST; any method
                    // other than POST sends no body.
                    String method = params.optString("method", "GET").toUpperCase();
                    conn.setRequestMethod(method);
                    if (method.equals("POST")) {
                        conn.setDoOutput(true);
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(params.optString("data").getBytes("UTF-8"));
                        }
                    }
                    status = conn.getResponseCode();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Answers of 400 and up carry their body in the error stream, which may be
                    // null, and then the body is empty.
                    try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        if (in != null) {
                            byte[] buffer = new byte[4096];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                bytes.write(buffer, 0, n);
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                    body = bytes.toString("UTF-8");
                    // Only 2xx counts as success; a 3xx or 4xx answer still returns its body but
                    // goes to httpResult_no.
                    ok = status >= 200 && status < 300;
                } catch (Exception e) {
                    // On any failure the body is the exception's message, or "null" when it has
                    // none, and status keeps the last value set.
                    body = String.valueOf(e.getMessage());
                }
                String json = result(function, ok, status, body);
                if (mmw_HttpResult != null) {
                    if (ok) {
                        mmw_HttpResult.httpResult_yes(status, json);
                    } else {
                        mmw_HttpResult.httpResult_no(status, json);
                    }
                }
            }
        }).start();
    }

    /**
     * Example: function "https", a 200 answer and body "ok" give
     * {"code":"additionalInfoRes","data":{"function":"httpsRes","requestResult":"Yes","status":200,"data":"ok"}};
     * the result is "" if building the JSON fails.
     */
    private static String result(String function, boolean ok, int status, String body) {
        try {
            JSONObject data = new JSONObject();
            data.put("function", function + "Res");
            data.put("requestResult", ok ? "Yes" : "no");
            data.put("status", status);
            data.put("data", body);
            JSONObject json = new JSONObject();
            json.put("code", "additionalInfoRes");
            json.put("data", data);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
