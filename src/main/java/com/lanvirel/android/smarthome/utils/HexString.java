package com.lanvirel.android.smarthome.utils;

import java.util.Random;

public class HexString {
    private static final Random RANDOM = new Random();

    /**
     * A string of len random digits: the length of a datagram carries the value, the digits none.
     */
    public static String randomNumStr(int len) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) ('0' + RANDOM.nextInt(10));
        }
        return new String(chars);
    }
}
