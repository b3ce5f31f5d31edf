/*
 * Lets the host take over a bridge message type with its raw JSON.
 */
package com.lanvirel.android.smarthome.house.webview.common;

public interface IDecouplingCallBack {
    void onCommonDecoupling(String type, String data) throws Exception;
}
