/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.interf.IRequestResult: the answer of a lookup,
 * on the main thread. onSuccess gets the result as JSON and as the object.
 */
package com.hzy.tvmao.interf;

public interface IRequestResult<T> {
    void onSuccess(String json, T result);

    void onFail(Integer code, String msg);
}
