/*
 * Receives a payment state as a type string plus a string-to-string result map.
 */
package com.lanvirel.android.smarthome.house.callback;

import java.util.Map;

public interface PayCallBack {
    void payState(String type,Map<String,String> result);
}
