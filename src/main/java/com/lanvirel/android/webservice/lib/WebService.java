/*
 * The array overload splits its pairs into key and value lists for the list overload, which
 * URL-encodes them into a form, posts it, and reads the body only on HTTP 200; every other
 * outcome, timeouts and refused connections included, collapses to the same empty string, so
 * callers can't tell them apart. isCallSuccess then judges such a reply.
 */
package com.lanvirel.android.webservice.lib;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the platform web service. A call posts the method's named parameters as a form to
 * {@code <url><endpoint>/<method>} and returns the text the service answers, or "" when the
 * service can't be reached or fails.
 */
public class WebService {

    /**
     * Used for connecting and for each read alike, so one call can run longer than 15 s in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String endpoint;

    public WebService(String url, String endpoint) {
        this.url = url;
        this.endpoint = endpoint;
    }

    /**
     * @param nameValue pairs {name, value}
     */
    public String call(String method, Object[][] nameValue) {
        List<Object> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        // A pair with fewer than two entries throws here, outside the list overload's catch.
        for (Object[] pair : nameValue) {
            keys.add(pair[0]);
            values.add(pair[1]);
        }
        return call(method, keys, values);
    }

    public String call(String method, List<Object> keys, List<Object> values) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // keys and values must match in length; keys {"a","b"} with values {"x y", null} give
            // a=x+y&b=null.
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(keys.get(i)), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(values.get(i)), "UTF-8"));
            }
            // Parts are joined as given: url "U/", endpoint "ws" and method "getObject" give
            // "U/ws/getObject".
            conn = (HttpURLConnection) new URL(url + endpoint + "/" + method).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            // Runs on every path, the early empty return included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * addObject and getObject answer {"value":..., "errorMsg":..., "errorCode":...}; errorCode "1"
     * is success.
     */
    public static boolean isCallSuccess(String reply) {
        try {
            // An empty or non-JSON reply throws and counts as failure; a numeric errorCode 1
            // passes too, as optString turns it into "1".
            return "1".equals(new JSONObject(reply).optString("errorCode"));
        } catch (Exception e) {
            return false;
        }
    }
}
