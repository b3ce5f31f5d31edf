package com.dradenix.airnut.sdk.http.base;

/**
 * 区别用
 *
 */
public interface BaseResp {
}
