/*
 * Stands in for the VSP signalling client (com.ralvolin.qiaoqiao): logs a cu in to the signalling
 * platform (the cloud stand-in's /vsp, setting vsp.url; rsIp, when set, replaces its host), sends
 * messages to devices (toPu) and to other cus (toCu), and keeps the link: a thread polls the
 * platform and hands what comes to the registered VspIReceiverListener (device frames and cu
 * messages, device online states, the end of the session when the account logs in elsewhere, and
 * each missed heartbeat, counting up to 4, after which the link is left to a new Login).
 */
package com.ralvolin.qiaoqiao;

import android.text.TextUtils;

import com.ralvolin.qiaoqiao.listener.VspIReceiverListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class VspOperation {

    private static final long POLL_MS = 300;
    private static final long HEARTBEAT_MS = 5000;
    private static final int HEARTBEAT_LIMIT = 4;

    public static int cuId;
    /** why the last Login failed: VspIReceiverListener.Costans (10010 network, 10013 password) */
    public static int failCode;
    /** the platform's number for the last message sent */
    public static int sendCode;
    public static String sessionId = "";
    /** the signalling server's address, when resolved by the app */
    public static String rsIp = "";

    private static volatile VspIReceiverListener listener;
    private static volatile Thread link;

    public static void setIVspStateListener(VspIReceiverListener stateListener) {
        listener = stateListener;
    }

    public static synchronized boolean Login(String name, String pwd) {
        link = null;
        sessionId = "";
        try {
            JSONObject answer = call("login", "name", name, "pwd", pwd);
            int code = answer.getInt("code");
            if (code != VspIReceiverListener.Costans.LOGIN_SUCCESS) {
                failCode = code;
                return false;
            }
            cuId = answer.getInt("cuId");
            sessionId = answer.getString("sessionId");
        } catch (Exception e) {
            failCode = VspIReceiverListener.Costans.LOGIN_NETWORK_FAIL;
            return false;
        }
        startLink(name, sessionId);
        return true;
    }

    /** Ends the session; a listener given hears it as onReceiverLogout(LOGIN_SUCCESS). */
    public static synchronized void Logout(VspIReceiverListener logoutListener) {
        link = null;
        try {
            call("logout", "session", sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sessionId = "";
        cuId = 0;
        if (logoutListener != null) {
            try {
                logoutListener.onReceiverLogout(String.valueOf(VspIReceiverListener.Costans.LOGIN_SUCCESS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** line: the platform line (1 main); flag: the app passes 0. The stand-in has one line. */
    public static boolean toPu(int puId, String data, int line, int flag) {
        return send("toPu", "puId", puId, data);
    }

    public static boolean toCu(int toCuId, String data, int line, int flag) {
        return send("toCu", "cuId", toCuId, data);
    }

    /** The network changed: the link is dropped, the next Login opens a new one. */
    public static void refreshNetworkByAndroidListener() {
        link = null;
    }

    private static boolean send(String op, String idName, int id, String data) {
        try {
            JSONObject answer = call(op, "session", sessionId, idName, String.valueOf(id), "data", data);
            if (answer.getInt("code") != VspIReceiverListener.Costans.LOGIN_SUCCESS) {
                return false;
            }
            sendCode = answer.getInt("sendCode");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void startLink(final String name, final String session) {
        Thread thread = new Thread("vsp-link") {
            @Override
            public void run() {
                int missed = 0;
                try {
                    if (listener != null) {
                        listener.onReceiverLogin(name);
                    }
                    while (link == this) {
                        JSONObject answer;
                        try {
                            answer = call("poll", "session", session);
                            missed = 0;
                        } catch (IOException e) {
                            missed++;
                            if (listener != null) {
                                listener.onReceiverServicePlatformDisconnect(String.valueOf(missed));
                            }
                            if (missed == HEARTBEAT_LIMIT) {
                                return;
                            }
                            Thread.sleep(HEARTBEAT_MS);
                            continue;
                        }
                        if (link != this) {
                            return;
                        }
                        if (answer.getInt("code") != VspIReceiverListener.Costans.LOGIN_SUCCESS) {
                            // the account logged in elsewhere
                            link = null;
                            if (listener != null) {
                                listener.onReceiverLogout(String.valueOf(answer.getInt("code")));
                            }
                            return;
                        }
                        dispatch(answer.getJSONArray("events"));
                        Thread.sleep(POLL_MS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.setDaemon(true);
        link = thread;
        thread.start();
    }

    private static void dispatch(JSONArray events) throws Exception {
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            VspIReceiverListener l = listener;
            if (l == null) {
                continue;
            }
            if (event.getString("type").equals("state")) {
                l.onReceiverPuStateMessage(event.getString("puId"), event.getString("state"), event.getString("seq"));
            } else {
                l.onReceiverTTdataMeaasge(event.getInt("order"), event.getString("id"), event.getString("data"));
            }
        }
    }

    private static JSONObject call(String op, String... form) throws IOException, org.json.JSONException {
        String url = System.getProperty("vsp.url", "http://platform.example:28001");
        if (!TextUtils.isEmpty(rsIp)) {
            url = url.replaceFirst("//[^/:]+", "//" + rsIp);
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + op).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        return new JSONObject(text.toString("UTF-8"));
    }
}
