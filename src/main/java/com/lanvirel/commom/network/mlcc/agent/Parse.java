/*
 * Splits a packet's text into an ordered field map, wrapped as a plain answer; the map overload
 * then picks the typed answer by CodeName.
 */
package com.lanvirel.commom.network.mlcc.agent;

import com.lanvirel.common.network.mlcc.pojo.response.RespBaseAck;
import com.lanvirel.common.network.mlcc.pojo.response.RespSearchAck;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MLCC packets are UTF-8 text "CodeName=Name&key=value&...". The first parse gives the fields,
 * the second the typed answer for the packet's CodeName.
 */
public class Parse {

    public static RespBaseAck parseMLCCPackage(byte[] data, int offset, int length) {
        String text = new String(data, offset, length, Charset.forName("UTF-8")).trim();
        Map<String, Object> map = new LinkedHashMap<>();
        // Fields without '=' or with an empty name are dropped, a value keeps any later '=', and a
        // repeated name keeps its last value: "CodeName=SearchAck&x&Ip=a=b" gives CodeName and Ip
        // "a=b".
        for (String field : text.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                map.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        return new RespBaseAck(map);
    }

    public static RespBaseAck parseMLCCPackage(Map<String, Object> map) {
        if (RespSearchAck.CODE_NAME.equals(map.get("CodeName"))) {
            return new RespSearchAck(map);
        }
        return new RespBaseAck(map);
    }
}
