/*
 * Builds the JSON strings sent to the web page and over the VSP link. Most methods fill a
 * container object whose containerData holds a code and a nested data object, and copy map values
 * as their toString text. The single instance uses three fields as scratch objects and resets them
 * at the start of each of those builders. mmw_biudWebserviceRequst is the exception: it builds a
 * separate head and body request with Gson and leaves the fields alone.
 */
package com.lanvirel.android.smarthome.house.activity.framework.json;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FrameworkJsonBuildImp implements FrameworkJson
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    @NonNull
    private static FrameworkJsonBuildImp instance = new FrameworkJsonBuildImp();
    // Each builder fills these shared fields, so the builders are synchronized: the bridge thread,
    // the VSP link and EventBus threads build messages on one instance at the same time.
    @Nullable
    private JSONObject containerJsonObject = null;
    /**
     * These fields are valid only during one call; each builder replaces them before filling them.
     */
    @Nullable private JSONObject containerDataJsonObject = null;
    @Nullable private JSONObject dataJsonObject = null;

    @NonNull
    public static FrameworkJsonBuildImp getInstance(){
        return instance;
    }

    /**
     * Builds an empty commonRes reply that echoes the caller's seq, e.g. a seq of 12 gives
     * {"container":"baseService","seq":"12","containerData":{"code":"commonRes","data":{}}}.
     */
    @Override
    public synchronized String baseService(@Nullable Map<String, Object> container) throws Exception {
        String sequence = "" ;
        if (container != null) {
            // A null map, a missing seq or a null seq value leaves seq as an empty string.
            try {
                sequence = container.get("seq").toString();
            }catch (Exception e){
            }
        }
        containerJsonObject = new JSONObject();
        containerDataJsonObject = new JSONObject();
        dataJsonObject = new JSONObject();
        containerJsonObject.put("container","baseService");
        containerJsonObject.put("seq", sequence);
        containerDataJsonObject.put("code","commonRes");
        containerDataJsonObject.put("data",dataJsonObject);
        containerJsonObject.put("containerData",containerDataJsonObject);
        return containerJsonObject.toString();
    }
    /**
     * Copies each map into its own level, then nests data in containerData and containerData in
     * container. A data or containerData key in the maps is overwritten by the nested object, and
     * a null map gives an empty level. Values must be non-null, because toString is called on each
     * one.
     */
    @Override
    public synchronized String baseService( @Nullable Map<String, Object> container, @Nullable Map<String, Object> containerData, @Nullable Map<String, Object> data) throws Exception {
        containerJsonObject = new JSONObject();
        containerDataJsonObject = new JSONObject();
        dataJsonObject = new JSONObject();
        if (container != null){
            for (Map.Entry<String, Object> entry : container.entrySet()) {
                containerJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        if (containerData != null){
            for (Map.Entry<String, Object> entry : containerData.entrySet()) {
                containerDataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        if (data != null){
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                dataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        containerDataJsonObject.put("data",dataJsonObject);
        containerJsonObject.put("containerData",containerDataJsonObject);
        return containerJsonObject.toString();
    }

    /**
     * container is always vsp, and seq is the current time in milliseconds, stored as a number
     * rather than a string.
     */
    @Override
    public synchronized String VspService(String code, @Nullable Map<String, Object> data) throws Exception {
        containerJsonObject = new JSONObject();
        containerDataJsonObject = new JSONObject();
        dataJsonObject = new JSONObject();
        if (data != null){
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                dataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        containerJsonObject.put("container","vsp");
        containerJsonObject.put("seq",System.currentTimeMillis());
        containerDataJsonObject.put("code",code);
        containerDataJsonObject.put("data",dataJsonObject);
        containerJsonObject.put("containerData",containerDataJsonObject);
        return containerJsonObject.toString();
    }
    /**
     * initData gets the location object nested under location. With a null initData, location is
     * dropped and initData is sent as an empty object.
     */
    @Override
    public synchronized String mmw_init(@Nullable Map<String, Object> container, @Nullable Map<String, Object> containerData, @Nullable Map<String, Object> data, @NonNull Map<String, Object> initData, @Nullable Map<String, Object> location) throws Exception {
        containerJsonObject = new JSONObject();
        containerDataJsonObject = new JSONObject();
        dataJsonObject = new JSONObject();
        JSONObject locationjson = new JSONObject();
        JSONObject initDatajson = new JSONObject();
        if (location != null){
            for (Map.Entry<String, Object> entry : location.entrySet()) {
                locationjson.put(entry.getKey(), entry.getValue().toString());
            }
        }
        if (initData != null){
            for (Map.Entry<String, Object> entry : initData.entrySet()) {
                initDatajson.put(entry.getKey(), entry.getValue().toString());
            }
            initDatajson.put("location",locationjson);
        }
        if (container != null){
            for (Map.Entry<String, Object> entry : container.entrySet()) {
                containerJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        if (containerData != null){
            for (Map.Entry<String, Object> entry : containerData.entrySet()) {
                containerDataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        if (data != null){
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                dataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // initData is put last, so it replaces any initData key copied from data.
        dataJsonObject.put("initData",initDatajson);
        containerDataJsonObject.put("data",dataJsonObject);
        containerJsonObject.put("containerData",containerDataJsonObject);
        return containerJsonObject.toString();
    }
    /**
     * Serializes {head:{reqTime, code, accessKey "", accessToken ""}, body} with HTML escaping
     * off, so characters such as < and = stay literal. Body values keep their own types because
     * Gson serializes the body map itself, and a null body leaves the body key out.
     */
    @Override
    public synchronized String mmw_biudWebserviceRequst(String code, @Nullable Map<String, Object> body) throws Exception {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
      JSONObject jsonObject =  new JSONObject();
      List<Object> jsons = new ArrayList<>();
      Map<String, Object> request = new HashMap<>();
      Map<String,Object> head = new HashMap<>();
      if (head != null) {
          // reqTime is the current time in milliseconds, and both access fields are always empty
          // strings.
          head.put("reqTime", System.currentTimeMillis());
          head.put("code", code);
          head.put("accessKey", "");
          head.put("accessToken", "");
          request.put("head", head);
      }
      if(body != null) {
          request.put("body", body);
          for (Map.Entry<String, Object> entry : body.entrySet()) {
              jsonObject.put(entry.getKey(), entry.getValue().toString());
          }
          jsonObject.toString();
      }
      return gson.toJson(request);
    }

}
