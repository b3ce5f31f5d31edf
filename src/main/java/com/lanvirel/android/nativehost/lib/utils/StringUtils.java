package com.lanvirel.android.nativehost.lib.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * The file name at the end of a url, without its query: "http://h/p/a.zip?v=2" gives "a.zip".
     */
    public static String getNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
