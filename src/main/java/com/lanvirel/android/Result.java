package com.lanvirel.android;

/**
 * Outcome of a platform, VSP or plugin call: code 1 is success, 0 failure. data holds the answer,
 * carryData what the caller sent along (e.g. the request), type names the request on the event bus.
 */
public class Result {

    public static final int SUCCESS = 1;
    public static final int FAIL = 0;

    private int code = FAIL;
    private String msg = "";
    private Object data;
    private Object carryData;
    private String type;

    public Result success(Object data) {
        this.code = SUCCESS;
        this.data = data;
        return this;
    }

    public Result success(Object data, Object carryData) {
        this.carryData = carryData;
        return success(data);
    }

    public Result fail(String msg) {
        this.code = FAIL;
        this.msg = msg;
        return this;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public Object getCarryData() {
        return carryData;
    }

    public void setCarryData(Object carryData) {
        this.carryData = carryData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
