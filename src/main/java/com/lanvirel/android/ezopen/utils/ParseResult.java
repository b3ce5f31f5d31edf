/*
 * Splits scanned QR text into trimmed, non-blank lines and drops a leading line that contains a
 * dot. It then maps the next three lines to serial, verify code and device type.
 */
package com.lanvirel.android.ezopen.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析萤石设备标签二维码: 按行为 [域名,] 序列号, 验证码, 设备型号
 */
public class ParseResult {

    public ParseResult(Context context) {
    }

    /**
     * @return SerialNo, mSerialVeryCodeStr, deviceType; 缺少的行为 ""
     */
    public Map<String, String> parsResult(String result) {
        List<String> lines = new ArrayList<>();
        // Null input is treated as empty text, so all three keys come back as empty strings.
        for (String line : (result == null ? "" : result).split("[\r\n]+")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        // 第一行是域名时 (含 "."), 从第二行开始
        if (!lines.isEmpty() && lines.get(0).contains(".")) {
            lines.remove(0);
        }
        Map<String, String> map = new HashMap<>();
        // Example: "a.b.com\nSN1\nCODE\nTYPE" loses its first line and gives SerialNo SN1, code
        // CODE, type TYPE. With only "SN1", the other two values are "".
        map.put("SerialNo", lines.size() > 0 ? lines.get(0) : "");
        map.put("mSerialVeryCodeStr", lines.size() > 1 ? lines.get(1) : "");
        map.put("deviceType", lines.size() > 2 ? lines.get(2) : "");
        return map;
    }
}
