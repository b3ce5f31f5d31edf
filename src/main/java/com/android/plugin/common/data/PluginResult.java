/*
 * Immutable result: the constructor sets all three fields and only getters follow, so a result
 * cannot change after the host builds it.
 */
package com.android.plugin.common.data;

/**
 * 宿主返回给插件的结果：code 1 成功，0 失败，msg 说明，data 设备代理的返回数据
 */
public class PluginResult {

    private int code;
    private String msg;
    private Object data;

    public PluginResult(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
