/*
 * Stands in for the MD5 helper of the maker's fork of xUtils3 (the served jar's MD5 class is left
 * out): the lower-case hex MD5 of a text in a given charset.
 */
package org.xutils.common.util;

import java.security.MessageDigest;

public final class MD5 {

    private MD5() {
    }

    public static String getMD5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
