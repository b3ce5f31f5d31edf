/*
 * Holds phone-keyed access tokens and user/device lists in public static collections that all
 * callers share. parseData fills userInfos and ysPus from a device message, and getUserInfos
 * returns the phones that still lack a cached token. getAccessTokenMapValue groups the parsed
 * devices under each phone that has a token, and getDataBeans turns a token response into beans
 * through Gson.
 */
package com.lanvirel.android.ezopen.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvirel.android.ezopen.entity.EzvizAccessTokenBean;
import com.lanvirel.android.ezopen.entity.Userinfo;
import com.lanvirel.android.ezopen.entity.YsPu;
import com.lanvirel.android.ezopen.entity.YsUserPu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccessTockenUtils {
    public static Map<String, String> accessTocken = new HashMap<>();

    /**
     * Returns an empty string instead of null for an unknown phone.
     */
    public static String getAccToken(String phone) {
        if (accessTocken.containsKey(phone)) {
            return accessTocken.get(phone);
        } else {
            return "";
        }
    }

    public static void saveAccToken(String phone, String token) {
        accessTocken.put(phone, token);
    }

    public static void remove() {
        accessTocken.clear();
    }

    public static List<Userinfo> userInfos = new ArrayList<>();
    public static List<YsPu> ysPus = new ArrayList<>();

    /**
     * Both lists are cleared first, so each call replaces earlier data. If containerData, data or
     * pus is missing, getJSONObject or getJSONArray throws and the lists are left empty.
     */
    public static void parseData(String pmsg) throws Exception {
        userInfos.clear();
        ysPus.clear();
        JSONObject information = new JSONObject(pmsg).getJSONObject("containerData").getJSONObject("data");
        JSONArray pus = information.getJSONArray("pus");
        if (!pus.toString().equals("[]") && !pus.toString().equals("")) {
            for (int i = 0; i < pus.length(); i++) {
                JSONObject pu = new JSONObject(pus.get(i).toString());
                // One Userinfo is added per entry, so the same phone can appear more than once;
                // getUserInfos removes the duplicates.
                Userinfo userinfo = new Userinfo(pu.getString("phone"));
                userInfos.add(userinfo);

                // isNull is true for a missing or JSON-null id, and in that case the device id is
                // read from "puId" instead.
                if (!pu.isNull("id")) {
                    YsPu ysPu = new YsPu(pu.getString("phone"), pu.getString("mac"), pu.getString("id"));
                    ysPus.add(ysPu);
                } else {
                    YsPu ysPu = new YsPu(pu.getString("phone"), pu.getString("mac"), pu.getString("puId"));
                    ysPus.add(ysPu);
                }
            }
        }

    }

    /**
     * Duplicates are removed from the caller's list in place, keeping the first occurrence, and j
     * walks down so removals do not shift indexes still to be visited. For example, [a,b,a,c,b]
     * becomes [a,b,c,b] at i=0 and then [a,b,c] at i=1. The method then returns only the phones
     * with no cached token.
     */
    public static List<Userinfo> getUserInfos(List<Userinfo> userInfos) {
        if (userInfos != null && userInfos.size() > 0) {
            for (int i = 0; i < userInfos.size() - 1; i++) {
                for (int j = userInfos.size() - 1; j > i; j--) {
                    if (userInfos.get(j).getPhone().equals(userInfos.get(i).getPhone())) {
                        userInfos.remove(j);
                    }
                }
            }

            List<Userinfo> userinfos = new ArrayList<>();
            for (Userinfo userinfo : userInfos) {
                if (!accessTocken.containsKey(userinfo.getPhone())) {
                    userinfos.add(userinfo);
                }
            }
            return userinfos;
        }

        // A null or empty input gives a new empty list.
        return new ArrayList<Userinfo>();
    }

    /**
     * Builds one YsUserPu per cached phone, in HashMap iteration order, with every parsed device
     * whose phone matches; a phone with no devices gets an empty list.
     */
    public static List<YsUserPu> getAccessTokenMapValue() {
        List<YsUserPu> mapValue = new ArrayList<>();

        Map<String, List<YsPu>> map = new HashMap<>();
        List<String> strings = new ArrayList<>();       // 向list中添加所有的key
        for (Map.Entry<String, String> m : accessTocken.entrySet()) {
            String id = m.getKey();
            strings.add(id);
        }

        for (String str : strings) {
            List<YsPu> ysPus1 = new ArrayList<>();
            YsUserPu ysUserPu = new YsUserPu();
            ysUserPu.setPhone(str);
            for (YsPu ysPu : ysPus) {
                if (str.equals(ysPu.getPhone())) {
                    ysPus1.add(ysPu);
                }
            }
            ysUserPu.setYsPus(ysPus1);
            mapValue.add(ysUserPu);
        }
        Log.e("error", map.toString());
        return mapValue;
    }

    /**
     * The "body" and "data" values are read as strings and parsed again. Beans are produced only
     * when resultCode is the string "1"; otherwise the empty list is returned, and a missing key
     * throws JSONException.
     */
    public static List<EzvizAccessTokenBean.BodyBean.DataBean> getDataBeans(String result) throws Exception {
        List<EzvizAccessTokenBean.BodyBean.DataBean> dataBeans = new ArrayList<>();
        JSONObject dataJson = new JSONObject(result);
        if (dataJson != null) {
            JSONObject bodyjson = new JSONObject(dataJson.getString("body"));
            if (bodyjson != null && !bodyjson.isNull("resultCode")
                    && bodyjson.getString("resultCode").equals("1")) {
                JSONObject jz = new JSONObject(bodyjson.getString("data"));
                if (jz != null) {
                    String data = jz.getString("accessTokenList");
                    dataBeans = new Gson().fromJson(data, new TypeToken<List<EzvizAccessTokenBean.BodyBean.DataBean>>() {
                    }.getType());
                }
            }
        }
        return dataBeans;
    }
}
