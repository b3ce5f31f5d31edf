/*
 * Public fields with no constructor: c stays 0 until set, and ok() counts 0 as success.
 */
package com.dradenix.airnut.sdk.http.base;

import java.io.Serializable;

/**
 * 服务器返回的结果码："rc":{"c":0,"p":"..."}，c 为 0 表示成功，p 为错误说明
 */
public class RespRC implements Serializable {

    private static final long serialVersionUID = 1L;

    public int c;
    public String p;

    public boolean ok() {
        return c == 0;
    }
}
