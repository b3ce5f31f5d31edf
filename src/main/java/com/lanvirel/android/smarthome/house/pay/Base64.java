package com.lanvirel.android.smarthome.house.pay;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, on one line).
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Returns null when the text is null or not Base64.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
