/*
 * Contract for turning head and body maps into one request string.
 */
package com.lanvirel.android.smarthome.house.activity.api;

import java.util.Map;

public interface BaseMakeRequst {
    String userReques(Map<String, Object> head, Map<String, Object> body) throws Exception;
}
