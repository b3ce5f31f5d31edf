/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.utils.DataStoreUtil: the SDK's key-value store,
 * kept in the shared preferences of the context KookongSDK.init was given.
 */
package com.hzy.tvmao.utils;

import android.content.SharedPreferences;

import com.hzy.tvmao.KookongSDK;

public class DataStoreUtil {
    private static final DataStoreUtil INSTANCE = new DataStoreUtil();

    public static DataStoreUtil i() {
        return INSTANCE;
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private SharedPreferences prefs() {
        return KookongSDK.getContext().getSharedPreferences("kookong_data_store", 0);
    }
}
