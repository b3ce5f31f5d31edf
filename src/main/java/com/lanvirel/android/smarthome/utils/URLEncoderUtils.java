package com.lanvirel.android.smarthome.utils;

import java.net.URLEncoder;

public class URLEncoderUtils {

    /**
     * The SSID with every non-ASCII character (Chinese names) URL-encoded in UTF-8, so that each
     * character sent is below 128: "家ab" gives "%E5%AE%B6ab".
     */
    public static char[] URLEncoderChineseSSID(String ssid) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ssid.length(); ) {
            int n = Character.charCount(ssid.codePointAt(i));
            String ch = ssid.substring(i, i + n);
            sb.append(ch.charAt(0) < 128 ? ch : URLEncoder.encode(ch, "UTF-8"));
            i += n;
        }
        return sb.toString().toCharArray();
    }
}
