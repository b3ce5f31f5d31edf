/*
 * Builds and reads the MLCC text frames sent to and from devices, and converts between bytes, hex
 * text and number lists. Binary frames all go through doLinkBindMake, which strips spaces,
 * upper-cases the hex and counts its bytes. Each JSON frame gets a fresh channel number from
 * buildJsonLinkBindMake. Incoming JSON pieces wait in the static packages list until packMlccs
 * holds every piece of a channel. The channel counter and that list are shared by all callers, and
 * both are touched only while holding the packages lock.
 */
package com.lanvirel.android.smarthome.house.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvirel.android.smarthome.house.entity.MusicPackageBean;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备串码(uart)的 MLCC 封包与解析。
 * 发往设备的帧是 MLCC 文本: 二进制串码为 "CodeName=LinkBind&Type=类型&Len=字节数&Data=十六进制",
 * 类型 0 普通串码, 1 面板, 2 透传, 3 红外; JSON 数据为 "CodeName=ReceiverJSON&Chn=通道&serial=序号
 * &total=总包数&Len=总字节数&Data=十六进制(UTF-8)", 长数据由设备分包上报, packMlccs 按通道拼回。
 */
public class MmwParseUartUtils {

    /**
     * Maps each byte to one char and back unchanged, so byte strings survive the round trip
     * through String.
     */
    private static final Charset ISO = Charset.forName("ISO-8859-1");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String JSON_CODE = "CodeName=ReceiverJSON";
    /** 未收齐的分包 */
    private static final List<MusicPackageBean> packages = new ArrayList<>();
    /**
     * Last channel handed out: the first JSON frame gets 1, the next 2, and so on.
     */
    private static int channel = 0;

    public static String doLinkBindMake(String hex) {
        return doLinkBindMake(0, hex);
    }

    public static String doLinkBindMake(int type, String hex) {
        // Example: type 0 and "a1 b2" give "CodeName=LinkBind&Type=0&Len=2&Data=A1B2"; Len is half
        // the hex length, so an odd count of digits is rounded down.
        String data = hex.replace(" ", "").toUpperCase();
        return "CodeName=LinkBind&Type=" + type + "&Len=" + data.length() / 2 + "&Data=" + data;
    }

    /** 面板数据 */
    public static String doLinkBindMianBanMake(byte[] data) {
        return doLinkBindMake(1, bytesToHexString(data));
    }

    /** 红外码: 载波与高低电平时长, 每个值两字节低位在前 */
    public static String doInfraredLinkBindMake(int[] pulses) {
        StringBuilder sb = new StringBuilder();
        for (int p : pulses) {
            // Example: 38000 is 0x9470, written "7094"; bits above the low 16 are dropped.
            sb.append(String.format("%02X%02X", p & 0xFF, (p >> 8) & 0xFF));
        }
        return doLinkBindMake(3, sb.toString());
    }

    public static String buildJsonLinkBindMake(String json) {
        byte[] data = json.getBytes(UTF8);
        MusicPackageBean bean = new MusicPackageBean();
        synchronized (packages) {
            // Incremented under the same lock that packMlccs holds while it works on the list.
            bean.Chn = String.valueOf(++channel);
        }
        return bean.buildHead(data.length) + bytesToHexString(data).replace(" ", "");
    }

    public static boolean isJsonMlcc(String frame) {
        return frame != null && frame.startsWith(JSON_CODE);
    }

    /**
     * 取出帧中的数据, 每个字节一个字符(ISO-8859-1); 帧中没有数据时为空串
     */
    @NonNull
    public static String doLinkBindParse(String frame) {
        // A null frame, or one with no "&Data=" marker, gives the empty string rather than an
        // exception.
        int i = frame == null ? -1 : frame.indexOf("&Data=");
        if (i < 0) {
            return "";
        }
        String hex = frame.substring(i + 6);
        // Data ends at the next '&' when another field follows it, else runs to the end of the
        // frame; "&Data=4142" gives "AB".
        int end = hex.indexOf('&');
        return new String(hexString2Bytes(end < 0 ? hex : hex.substring(0, end)), ISO);
    }

    /**
     * 拼包: JSON 分包收齐前返回空串, 收齐后返回拼好的单包帧; 其他帧原样返回
     */
    public static String packMlccs(String frame) {
        if (!isJsonMlcc(frame)) {
            return frame;
        }
        MusicPackageBean bean = new MusicPackageBean().parse(frame);
        // A frame with total 0 or 1 is already whole, so it is passed through without touching the
        // held pieces.
        if (bean.total <= 1) {
            return frame;
        }
        synchronized (packages) {
            // Whether a repeated piece is caught here depends on the bean's equals.
            if (!packages.contains(bean)) {
                packages.add(bean);
            }
            List<MusicPackageBean> same = new ArrayList<>();
            for (MusicPackageBean p : packages) {
                if (TextUtils.equals(p.Chn, bean.Chn)) {
                    same.add(p);
                }
            }
            // Counts pieces of this channel only, and other channels' pieces stay held; with total
            // 3 and two pieces held, the result is "".
            if (same.size() < bean.total) {
                return "";
            }
            // Pieces of a finished channel are dropped, so a later message on the same channel
            // starts from nothing.
            packages.removeAll(same);
            // Put in order by the bean's compareTo before joining, since pieces may arrive out of
            // order.
            Collections.sort(same);
            StringBuilder data = new StringBuilder();
            for (MusicPackageBean p : same) {
                data.append(p.data);
            }
            // Half the joined text's length is used as the byte count in the head, which holds
            // when each piece's data is hex text.
            return bean.buildHead(data.length() / 2) + data;
        }
    }

    /** 字节串(每字符一字节)转十六进制文本 */
    public static String byteToStr(String bytes) {
        return bytesToHexString(bytes.getBytes(ISO)).replace(" ", "");
    }

    /** 十六进制, 字节间以空格分隔 */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Masked to 0..255 so each byte gives two digits; {0x0A, 0xFF} gives "0A FF", and an
            // empty array gives "".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexString2Bytes(String hex) {
        String s = hex.replace(" ", "");
        // An odd trailing digit is dropped; a pair that is not hex throws NumberFormatException.
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** "38000,9000,4500,..." 转为整数数组, 不是整数列表时为 null */
    @Nullable
    public static int[] stringToIntArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Items are trimmed; an empty or non-numeric item, as in "1,,2", makes the whole result
        // null.
        String[] items = text.split(",");
        int[] values = new int[items.length];
        try {
            for (int i = 0; i < items.length; i++) {
                values[i] = Integer.parseInt(items[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /** 四字节低位在前的十六进制 */
    public static String lowHighFill(int value) {
        // The unsigned shift keeps the top byte in 0..255; 0x12345678 gives "78563412".
        return String.format("%02X%02X%02X%02X", value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF, (value >>> 24));
    }

    /**
     * 二维码校验位(ISO 7064 MOD 11-2, 同身份证末位): 字母按 10..35 计
     */
    public static char getLastIDNum(String content) {
        int sum = 0;
        int weight = 1;
        // Walks from the last character leftward, and the weight doubles mod 11 at each step: 2,
        // 4, 8, 5, 10, and so on.
        for (int i = content.length() - 1; i >= 0; i--) {
            weight = weight * 2 % 11;
            sum += Character.getNumericValue(content.charAt(i)) * weight;
        }
        // Example: "12" sums 2*2 + 1*4 = 8, which picks '4' from the table.
        return "10X98765432".charAt(sum % 11);
    }
}
