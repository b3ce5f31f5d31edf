package com.lanvirel.android.configuration;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Builds the data that BTConfig hands to a device: the home AP profile as tag-length-value
 * records (TT data), and MAC strings as bytes.
 */
public class TTDataUtils {

    public static final byte TAG_BAND = 1;
    public static final byte TAG_ENCRYPT = 2;
    public static final byte TAG_SSID = 3;
    public static final byte TAG_BSSID = 4;
    public static final byte TAG_PASSWORD = 5;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * "AA:BB:CC:DD:EE:FF" (or with '-' or no separators) to its 6 bytes. Anything else gives 6
     * zero bytes, which BTConfig reads as "no BSSID".
     */
    public static byte[] MacToByteArray(String mac) {
        byte[] bytes = new byte[6];
        String hex = mac == null ? "" : mac.replace(":", "").replace("-", "");
        if (hex.length() != 12) {
            return bytes;
        }
        try {
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
        } catch (NumberFormatException e) {
            return new byte[6];
        }
        return bytes;
    }

    /**
     * The AP profile: band, encryption (0 open, 1 WEP, 2 WPA/WPA2), SSID, BSSID and password.
     * Returns null when the SSID is empty or longer than 32 bytes, or the password longer than 64
     * bytes, as no AP can have them.
     */
    public static byte[] constructAPProfile(byte band, byte encrypt, String ssid, String bssid, String password) {
        byte[] ssidBytes = ssid == null ? new byte[0] : ssid.getBytes(UTF8);
        byte[] pwdBytes = password == null ? new byte[0] : password.getBytes(UTF8);
        if (ssidBytes.length == 0 || ssidBytes.length > 32 || pwdBytes.length > 64) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        putRecord(out, TAG_BAND, new byte[]{band});
        putRecord(out, TAG_ENCRYPT, new byte[]{encrypt});
        putRecord(out, TAG_SSID, ssidBytes);
        putRecord(out, TAG_BSSID, MacToByteArray(bssid));
        putRecord(out, TAG_PASSWORD, pwdBytes);
        return out.toByteArray();
    }

    private static void putRecord(ByteArrayOutputStream out, byte tag, byte[] value) {
        out.write(tag);
        out.write(value.length);
        out.write(value, 0, value.length);
    }
}
