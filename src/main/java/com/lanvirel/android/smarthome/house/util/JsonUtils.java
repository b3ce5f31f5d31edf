package com.lanvirel.android.smarthome.house.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON of the pages' messages and of the platform's lists, through Gson.
 */
public class JsonUtils {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }

    /** The list of the given element type (e.g. new TypeToken<List<X>>(){}.getType()) in json. */
    public static List<?> jsonToList(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** A platform request: {"head": head, "body": body}, a null part left out. */
    public static String json(Map<String, Object> head, Map<String, Object> body) throws Exception {
        Map<String, Object> request = new HashMap<>();
        if (head != null) {
            request.put("head", head);
        }
        if (body != null) {
            request.put("body", body);
        }
        return gson.toJson(request);
    }
}
