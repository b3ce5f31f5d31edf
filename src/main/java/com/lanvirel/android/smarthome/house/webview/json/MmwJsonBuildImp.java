/*
 * Builds JSON envelopes shaped as container fields plus containerData, which holds its own fields
 * plus data, using org.json, and one head/body platform request using Gson. The envelope methods
 * convert every map value with toString, so a null value in any map throws NullPointerException
 * out of the call. Each envelope call first replaces the three JSONObject fields and returns their
 * text, so nothing carries over between calls. Two calls running at once on one instance would
 * write into the same objects.
 */
package com.lanvirel.android.smarthome.house.webview.json;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MmwJsonBuildImp implements MmwJsonBuild {


    /**
     * Outer, middle and innermost levels of the envelope; each envelope method assigns fresh
     * objects here before filling them.
     */
    @Nullable
    private JSONObject containerJsonObject = null;
    @Nullable
    private JSONObject containerDataJsonObject = null;
    @Nullable
    private JSONObject dataJsonObject = null;

    @Override
    public String baseService(@Nullable Map<String, Object> containerdata) throws Exception {

        // Stays empty when the map is null or has no seq entry: get returns null, toString throws,
        // and the catch keeps the default. Example: {seq=7} gives container "baseService", seq as
        // the string "7", and containerData with code "commonRes" and an empty data object.
        String seq = "";
        if (containerdata != null) {
            try {
                seq = containerdata.get("seq").toString();
            } catch (Exception e) {

            }


        }


        containerJsonObject = new JSONObject();
        containerDataJsonObject = new JSONObject();
        dataJsonObject = new JSONObject();


        containerJsonObject.put("container", "baseService");
        containerJsonObject.put("seq", seq);

        containerDataJsonObject.put("code", "commonRes");
        containerDataJsonObject.put("data", dataJsonObject);

        containerJsonObject.put("containerData", containerDataJsonObject);


        return containerJsonObject.toString();
    }


    @Override
    public String baseService(@Nullable Map<String, Object> container, @Nullable Map<String, Object> containerData, @Nullable Map<String, Object> data) throws Exception {
        // Values are copied as strings, so an Integer 5 arrives as "5" and a nested map arrives as
        // its toString text, not as a JSON object.
        containerJsonObject = new JSONObject();
        containerDataJsonObject = new JSONObject();
        dataJsonObject = new JSONObject();

        if (container != null) {
            Iterator iterator = container.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                containerJsonObject.put(entry.getKey(), entry.getValue().toString());
            }

        }

        if (containerData != null) {
            Iterator iterator = containerData.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                containerDataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }


        }


        if (data != null) {
            Iterator iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                dataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // These puts run after the copies, so a "data" key in containerData or a "containerData"
        // key in container is replaced by the nested object. With all three maps null the result
        // is still {"containerData":{"data":{}}}.
        containerDataJsonObject.put("data", dataJsonObject);
        containerJsonObject.put("containerData", containerDataJsonObject);
        return containerJsonObject.toString();
    }

    @Override
    public String VspService(String code, @Nullable Map<String, Object> data) throws Exception {

        containerJsonObject = new JSONObject();
        containerDataJsonObject = new JSONObject();
        dataJsonObject = new JSONObject();

        if (data != null) {
            Iterator iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                dataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }

        containerJsonObject.put("container", "vsp");
        // Unlike baseService, seq here is the current time in milliseconds stored as a JSON
        // number, and container is always "vsp".
        containerJsonObject.put("seq", System.currentTimeMillis());
        containerDataJsonObject.put("code", code);
        containerDataJsonObject.put("data", dataJsonObject);

        containerJsonObject.put("containerData", containerDataJsonObject);

        return containerJsonObject.toString();
    }

    @Override
    public String mmw_init(@Nullable Map<String, Object> container, @Nullable Map<String, Object> containerData, @Nullable Map<String, Object> data, @NonNull Map<String, Object> initData, @Nullable Map<String, Object> location) throws Exception {

        containerJsonObject = new JSONObject();
        containerDataJsonObject = new JSONObject();
        dataJsonObject = new JSONObject();
        JSONObject locationjson = new JSONObject();
        JSONObject initDatajson = new JSONObject();


        if (location != null) {

            Iterator iterator = location.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                locationjson.put(entry.getKey(), entry.getValue().toString());
            }

        }

        // location is nested only inside initData, so when initData is null the converted location
        // is dropped and data.initData is an empty object.
        if (initData != null) {
            Iterator iterator = initData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                initDatajson.put(entry.getKey(), entry.getValue().toString());
            }

            // Put after the copy, so an initData entry named location is replaced by the converted
            // location map.
            initDatajson.put("location", locationjson);


        }


        if (container != null) {

            Iterator iterator = container.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                containerJsonObject.put(entry.getKey(), entry.getValue().toString());
            }

        }

        if (containerData != null) {
            Iterator iterator = containerData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                containerDataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }

        if (data != null) {
            Iterator iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                dataJsonObject.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // Written after the data copy, so it overrides any caller key named initData.
        dataJsonObject.put("initData", initDatajson);
        containerDataJsonObject.put("data", dataJsonObject);

        containerJsonObject.put("containerData", containerDataJsonObject);


        return containerJsonObject.toString();
    }

    @Override
    public String mmw_biudWebserviceRequst(String action, @Nullable Map<String, Object> data) throws Exception {

        // Gson serializes the caller's objects directly, so body values keep their types (numbers,
        // nested maps) instead of being stringified. The result has head with reqTime in
        // milliseconds, code set to action, and empty accessKey and accessToken, plus body only
        // when data is non-null.
        Gson g = new Gson();

        JSONObject json = new JSONObject();
        List<Object> mJiekou=new ArrayList<Object>();

        Map<String, Object> mParam= new HashMap<String, Object>();
        Map<String, Object> mHead = new HashMap<String, Object>();



        if (mHead != null) {
            mHead.put("reqTime", System.currentTimeMillis());
            mHead.put("code", action);
            mHead.put("accessKey","");
            mHead.put("accessToken", "");
            mParam.put("head", mHead);
        }

        if (data != null) {
            Map<String, Object> mBody = data;
            mParam.put("body", mBody);

            Iterator iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                json.put(entry.getKey(), entry.getValue().toString());
            }

            json.toString();

        }


        String result = g.toJson(mParam);

        return result;
    }







}
