package com.lanvirel.android.smarthome.utils;

import java.nio.charset.Charset;

/**
 * CRC-16/MODBUS (polynomial 0xA001 reflected, start 0xFFFF) as four hex digits, high byte first.
 */
public class CRC16Utils {

    public static String getCRC(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(Charset.forName("UTF-8"))) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return String.format("%04X", crc);
    }

    /** the high byte of a getCRC value */
    public static int getCrcMaxLen(String crc) {
        return Integer.parseInt(crc.substring(0, 2), 16);
    }

    /** the low byte of a getCRC value */
    public static int getCrcMinLen(String crc) {
        return Integer.parseInt(crc.substring(2, 4), 16);
    }
}
