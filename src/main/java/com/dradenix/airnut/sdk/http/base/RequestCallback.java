/*
 * On success the callback receives the parsed response, which callers here still null-check; on
 * failure it receives the cause.
 */
package com.dradenix.airnut.sdk.http.base;

/**
 * 网络请求的结果回调
 */
public interface RequestCallback<T> {

    void onRequestSucceed(T resp);

    void onRequestErr(Throwable e);
}
