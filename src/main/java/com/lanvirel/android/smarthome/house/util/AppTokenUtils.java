/*
 * Builds a request token as the UTF-8 MD5 digest of NoFormatConsts.SHA_APP, the package string, a
 * fixed client key and the request time, appended in that order.
 */
package com.lanvirel.android.smarthome.house.util;

import org.xutils.common.util.MD5;

public class AppTokenUtils {
    /**
     * 请求Token的生成类.
     *
     * @param requestTime 请求的时间戳
     * @return 请求的TOKEN
     */
    public static String getAppToken(String requestTime) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(NoFormatConsts.SHA_APP).append("com.lanvirel.android.smarthome.house")
                .append("android_CLIENT_KEY_PLACEHOLDER").append(requestTime);
        stringBuilder.append(NoFormatConsts.SHA_APP).append("com.lanvirel.android.smarthome.house")
                .append("android_CLIENT_KEY_PLACEHOLDER").append(requestTime);
        // Only the StringBuilder text is hashed, so equal inputs give an equal token.
        String token = MD5.getMD5(stringBuilder.toString(), "UTF-8");
        return token;
    }
}
