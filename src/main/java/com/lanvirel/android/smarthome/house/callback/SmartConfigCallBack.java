/*
 * Receives a smart-config result as a code, a message and a map of values.
 */
package com.lanvirel.android.smarthome.house.callback;

import java.util.Map;

public interface SmartConfigCallBack {

    void smartConfigOnReceiver(int reslutCode, String message, Map<String, Object> map);

}
