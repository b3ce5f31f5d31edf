/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.model.legacy.api.ApiResponse: one answer of the
 * Kookong cloud API (code 0 or above is success; some calls give a count in it).
 */
package com.hzy.tvmao.model.legacy.api;

public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;

    public ApiResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
