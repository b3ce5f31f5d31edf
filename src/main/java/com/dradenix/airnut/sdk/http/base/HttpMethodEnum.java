/*
 * The HTTP methods a request can report, each with a fixed integer code.
 */
package com.dradenix.airnut.sdk.http.base;

public enum HttpMethodEnum {
    POST(0), GET(1), UPLOAD(2);
    public int mValue = 0;

    HttpMethodEnum(int value) {
        this.mValue = value;
    }

    public int value() {
        return mValue;
    }
}
