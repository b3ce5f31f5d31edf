/*
 * Fetches weather JSON from a URL with the xUtils HTTP client and hands the result to a
 * MiotWeatherListener on the main thread. requestWether runs the request synchronously on the
 * calling thread. It then posts what 0 with the body, or what -1 with "province,city", to a
 * main-looper Handler. The handler calls resultSuccess when the body's resultCode is "1" and
 * resultFail otherwise, using -2 for unparsable JSON and -3 for a null body. resultWether is the
 * plain variant that only returns the body.
 */
package com.lanvirel.android.smarthome.house.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 天气工具类
 *
 */
public class AndroidWeatherUtils {
    /**
     * 回调
     */
    private MiotWeatherListener miotWeatherListener;

    @NonNull
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int result = msg.what;
            // A what of -1 carries the "province,city" text from requestWether's failure path.
            if (result == -1) {
                // 请求失败
                miotWeatherListener.resultFail("-1", msg.obj.toString());
            }
            if (result == 0) {
                // 请求数据成功
                if (msg.obj == null) {
                    miotWeatherListener.resultFail("-3", "");
                } else {
                    String json = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String resultCode = jsonObject.getString("resultCode");
                        // Only "1" means success; any other code is passed on with the response's
                        // city field, and a missing field throws JSONException, which ends in -2.
                        if (!resultCode.equals("1")) {
                            if (miotWeatherListener != null) {
                                miotWeatherListener.resultFail(resultCode,
                                        jsonObject.getString("city"));
                            }
                        } else {
                            if (miotWeatherListener != null) {
                                // Success receives the raw JSON text, not the parsed object.
                                miotWeatherListener.resultSuccess(json);
                            }
                        }
                    } catch (JSONException e) {
                        if (miotWeatherListener != null) {
                            miotWeatherListener.resultFail("-2", "");
                        }
                    }
                }
            }
        }
    };

    public AndroidWeatherUtils() {

    }

    // 设置监听
    public void setMiotWeatherListener(MiotWeatherListener miotWeatherListener) {
        this.miotWeatherListener = miotWeatherListener;
    }

    /**
     * Blocks the calling thread until the request finishes. Any Throwable is printed and thrown
     * on as an Exception.
     */
    public static String httpGetUrl(String strURL, boolean isApiKey)
            throws Exception {
        String json;
        try {
            RequestParams params = new RequestParams(strURL);
            json = x.http().getSync(params, String.class);
        } catch (Throwable ex) {
            json = "";
            ex.printStackTrace();
            // Exceptions are rethrown unchanged so callers see the original type; other
            // Throwables, such as Errors, are wrapped.
            if (ex instanceof Exception) {
                throw (Exception) ex;
            }
            throw new Exception(ex);
        }

        return json;
    }

    /**
     * 正常请求调用
     */
    public static String resultWether(String strURL) {
        String province = "";
        String city = "";
        String json = "";
        // For example, "...?key=k&province=P&city=C" splits into three parts, which give province
        // "P" and city "C".
        String arrs[] = strURL.split("&");
        try {
            for (String arr : arrs) {
                if (arr.contains("province")) {
                    province = arr.replace("province=", "");
                }
                if (arr.contains("city")) {
                    city = arr.replace("city=", "");
                }
            }
            // On failure the exception is swallowed and json stays "", so the caller cannot tell a
            // failed request from an empty body.
            json = httpGetUrl(strURL, false);
        } catch (Exception e2) {
            try {
                province = URLDecoder.decode(province, "UTF-8");
                city = URLDecoder.decode(city, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 请求天气接口, 结果通过监听回调
     */
    public String requestWether(@NonNull String strURL) {
        String province = "";
        String city = "";
        String json = "";

        // Same parsing as resultWether; the values are used only to label a failure.
        String arrs[] = strURL.split("&");
        for (String arr : arrs) {
            if (arr.contains("province")) {
                province = arr.replace("province=", "");
            }
            if (arr.contains("city")) {
                city = arr.replace("city=", "");
            }
        }
        try {
            json = httpGetUrl(strURL, false);
            if (miotWeatherListener != null) {
                // A failed request throws before this point, so the listener gets -1 with the
                // location.
                handler.sendMessage(handler.obtainMessage(0, json));
            }
        } catch (Exception e2) {
            // 请求失败
            if (miotWeatherListener != null) {
                try {
                    // Decoded twice, so a value that was URL-encoded twice comes back as plain
                    // text: "%2541" becomes "%41", then "A".
                    province = URLDecoder
                            .decode(province, "UTF-8");
                    province = URLDecoder
                            .decode(province, "UTF-8");

                    city = URLDecoder.decode(city, "UTF-8");
                    city = URLDecoder.decode(city, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Sent even when decoding throws, with the text as far as it got.
                handler.sendMessage(handler.obtainMessage(-1, province + "," + city));
            }
        }
        return json;
    }

    /**
     * 接口
     *
     */
    public interface MiotWeatherListener {
        /**
         * Receives the body whose resultCode is "1".
         */
        void resultSuccess(String json);

        /**
         * error is the response's resultCode, or -1, -2 or -3 from the handler; city is the
         * location text, or "" for -2 and -3.
         */
        void resultFail(String error, String city);
    }
}
