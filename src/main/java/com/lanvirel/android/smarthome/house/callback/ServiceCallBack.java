/*
 * Receives a service outcome as a code, a message and a success flag.
 */
package com.lanvirel.android.smarthome.house.callback;

public interface ServiceCallBack {

    void serviceSuccess(int code, String msg,boolean isSuccess);

}
