/*
 * Holds a parsed packet's field map without copying it; subclasses read fields through get, which
 * turns a missing or null field into an empty string.
 */
package com.lanvirel.common.network.mlcc.pojo.response;

import java.util.Map;

/**
 * An MLCC answer: its fields by name, CodeName included.
 */
public class RespBaseAck {
    protected final Map<String, Object> resultMap;

    public RespBaseAck(Map<String, Object> resultMap) {
        this.resultMap = resultMap;
    }

    public Map<String, Object> getResultMap() {
        return resultMap;
    }

    protected String get(String key) {
        Object value = resultMap.get(key);
        return value == null ? "" : value.toString();
    }
}
