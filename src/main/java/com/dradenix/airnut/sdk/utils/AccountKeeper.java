/*
 * Keeps account credentials, session and SNS ids, saved Wi-Fi entries, the station list and
 * per-node volume strings in the preference store reached through MojiSharedPref.edit(). Lists are
 * turned into JSON with Gson and read back whole, so every list save rewrites the entire stored
 * value. MojiSharedPref must have been given a Context through init before any method here runs.
 * Login state comes only from the stored account and type, not from the session id.
 */
package com.dradenix.airnut.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.bean.WifiInfo;
import com.dradenix.airnut.sdk.utils.AccountManager.ACCOUNT_TYPE;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountKeeper {

    private static AccountKeeper sInstance;

    public static final String VOLUME = "Volume";

    private AccountKeeper() {
    }

    public static synchronized AccountKeeper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountKeeper();
        }
        return sInstance;
    }

    /**
     * Each chained put opens its own editor and applies it, so this is three separate writes; a
     * null type throws on type.name() before any of the three writes happens.
     */
    public void keepAccountInfo(String acount, String password, ACCOUNT_TYPE type) {
        MojiSharedPref.edit().put(KEY.ACCOUNT.name(), acount)
                .put(KEY.ACCOUNT_PASSWORD.name(), password).put(KEY.ACCOUNT_TYPE.name(), type.name());
    }

    /**
     * Keys are set to empty strings rather than removed, so getAccount returns "" and
     * getAccountType falls back to MOJI through the empty check below.
     */
    public void cleanAccountInfo() {
        MojiSharedPref.edit().put(KEY.ACCOUNT.name(), "")
                .put(KEY.ACCOUNT_PASSWORD.name(), "").put(KEY.ACCOUNT_TYPE.name(), "");
    }

    public ACCOUNT_TYPE getAccountType() {
        // MOJI is the default when the key was never written; the isEmpty check covers the value
        // left by cleanAccountInfo.
        String type = MojiSharedPref.edit().getString(KEY.ACCOUNT_TYPE.name(), ACCOUNT_TYPE.MOJI.name());
        if (TextUtils.isEmpty(type)) {
            return ACCOUNT_TYPE.MOJI;
        }
        // valueOf throws IllegalArgumentException if the stored name matches no ACCOUNT_TYPE
        // constant.
        return ACCOUNT_TYPE.valueOf(type);
    }

    public String getAccount() {
        return MojiSharedPref.edit().getString(KEY.ACCOUNT.name(), "");
    }

    /**
     * With MOJI the only constant, any non-empty account whose stored type parses counts as logged
     * in.
     */
    public boolean isLogin() {
        if (!TextUtils.isEmpty(getAccount())) {
            ACCOUNT_TYPE type = getAccountType();
            if (ACCOUNT_TYPE.MOJI == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * save current wifi info which has configured previously
     */
    public void saveWifiInfo(WifiInfo wifiInfo) {
        // Reads the stored list, drops every entry with the same name and appends the new one, so
        // names stay unique and the newest entry is last; for example [A, B] saved with B' becomes
        // [A, B'].
        List<WifiInfo> list;
        Gson gson = new Gson();
        String src = MojiSharedPref.edit().getString(KEY.WIFI_PWD.name(), null);
        Type t = new TypeToken<ArrayList<WifiInfo>>() {
        }.getType();
        // Gson returns null for a null source string, which sends a first save to the else branch.
        list = gson.fromJson(src, t);
        if (list != null) {
            // Walking backward keeps indices not yet visited from shifting when an element is
            // removed.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(wifiInfo.name, list.get(i).name)) {
                    list.remove(i);
                }
            }
            list.add(wifiInfo);
        } else {
            list = new ArrayList<>();
            list.add(wifiInfo);
        }
        MojiSharedPref.edit().put(KEY.WIFI_PWD.name(), new Gson().toJson(list));
    }

    /**
     * @param name specify current wifi name
     * @return saved info of specify wifi if present, or null will be returned
     */
    public WifiInfo getWifiInfo(String name) {
        // Returns the first entry whose name equals the argument; saveWifiInfo keeps names unique,
        // so at most one can match. A null name throws on name.equals when the list has entries.
        List<WifiInfo> list;
        String src = MojiSharedPref.edit().getString(KEY.WIFI_PWD.name(), null);
        Gson mGson = new Gson();
        Type type = new TypeToken<ArrayList<WifiInfo>>() {
        }.getType();
        list = mGson.fromJson(src, type);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (name.equals(list.get(i).name)) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    public static void saveSnsID(int sns_id) {
        MojiSharedPref.edit().putInt(KEY.SNS_ID.name(), sns_id);
    }

    public static int getSnsID() {
        return MojiSharedPref.edit().getInt(KEY.SNS_ID.name(), 0);
    }

    public static  void saveSessionID(String session_id) {
        MojiSharedPref.edit().put(KEY.SESSION_ID.name(), session_id);
    }

    public static String getSessionID() {
        return MojiSharedPref.edit().getString(KEY.SESSION_ID.name(), "");
    }

    /**
     * Overwrites the whole stored list with the JSON of data.
     */
    public void saveAirnutList(List<InnerStation> data) {
        MojiSharedPref.edit().put(KEY.ACTIVATE_AIRNUT_LIST.name(), new Gson().toJson(data));
    }

    /**
     * Never returns null: a missing value, an empty string or JSON that parses to null all yield a
     * new empty list.
     */
    public List<InnerStation> getAirnutList() {
        List<InnerStation> list;
        String jsonStr = MojiSharedPref.edit().getString(KEY.ACTIVATE_AIRNUT_LIST.name(), "");
        if(TextUtils.isEmpty(jsonStr)) {
            list = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            list = gson.fromJson(jsonStr, new TypeToken<ArrayList<InnerStation>>(){}.getType());
            if(list == null) {
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * The key is VOLUME joined to the node id, for example node "12" gives "Volume12", in the same
     * file as the KEY names.
     */
    public static void saveStationVolume(String node_id, String volume) {
       MojiSharedPref.edit().put(AccountKeeper.VOLUME+node_id, volume);
    }

    public static String getStationVolume(String node_id) {
        return MojiSharedPref.edit().getString(AccountKeeper.VOLUME+node_id, "");
    }

    /**
     * Constant names are the preference keys, so renaming one makes earlier stored values
     * unreachable.
     */
    enum KEY {
        WIFI_PWD,
        ACCOUNT,
        ACCOUNT_PASSWORD,
        ACCOUNT_TYPE,
        SESSION_ID,
        SNS_ID,
        ACTIVATE_AIRNUT_LIST
    }
}
