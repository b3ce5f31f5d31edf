/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters; null input
 * or any failure yields "".
 */
package com.dradenix.airnut.sdk.utils;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Util {

    /**
     * 墨迹账号的密码不明文上传：取 UTF-8 文本的 MD5，32 位小写十六进制
     */
    public static String encryptMojiPsw(String password) {
        if (password == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask gives 0 to 255 (byte -1 becomes 255, printed "ff"), and %02x pads 10 to
                // "0a", so each byte adds exactly two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            MojiLog.e("MD5Util", e);
            return "";
        }
    }
}
