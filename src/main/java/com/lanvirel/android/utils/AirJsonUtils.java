/*
 * Builds and parses the JSON messages of the "airFruit" exchange. makeAirRes serialises any result
 * object with Gson and wraps it as
 * {"code":"airFruit","data":{"function":cmd+"Res","value":{"errorCode","errorMessage","data"}}}.
 * parseAirData turns a flat JSON object back into a key-to-string map. The string constants hold
 * command names that callers can pass as cmd.
 */
package com.lanvirel.android.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * description:水果的json解析生成
 */
public class AirJsonUtils {

    public static final String AirFruitData = "getAirFruitData";
    public static final String airFruitDetect = "airFruitDetect";
    public static final String getAirFruitDetectTime = "getAirFruitDetectTime";
    public static final String setAirFruitDetectTime = "setAirFruitDetectTime";
    public static final String getAirFruitSpeechTime = "getAirFruitSpeechTime";
    public static final String setAirFruitSpeechTime = "setAirFruitSpeechTime";
    public static final String playAirFruitVoice = "playAirFruitVoice";
    public static final String setAirFruitVolumeSize = "setAirFruitVolumeSize";

    /**
     * Passing cmd "airFruitDetect" gives function "airFruitDetectRes". Any exception, such as data
     * that Gson cannot serialise, is swallowed, and the caller then gets "" instead of JSON.
     */
    public static String makeAirRes(String cmd,int errorcode,String errormsg,Object data){
        String res="";

        try {

            Gson gson=new Gson();
            String clock=gson.toJson(data);

            JSONObject jsonObject=new JSONObject();
            JSONObject jsonObjectData=new JSONObject();
            JSONObject value=new JSONObject();
            jsonObject.put("code","airFruit");
            jsonObjectData.put("function",cmd+"Res");
            value.put("errorCode",errorcode);
            value.put("errorMessage",errormsg);
            // The Gson text goes in parsed, so it is inlined raw.
            value.put("data",new JSONTokener(clock).nextValue());
            jsonObjectData.put("value",value);
            jsonObject.put("data",jsonObjectData);

             res=jsonObject.toString();

            // any '#"' or '"#' left in the text (in errormsg or a string value) is stripped
            res=res.replaceAll("#\"", "");
            res=res.replaceAll("\"#", "");


        }catch (Exception e){

        }
        return res;

    }



    /**
     * Malformed text throws from the JSONObject constructor, and callers must handle that. Key
     * order is lost because results go into a HashMap.
     */
    public static Map<String,Object> parseAirData(String AirData)throws Exception{

        Map<String,Object> res=new HashMap<>();

        JSONObject jsonObjectparams=new JSONObject(AirData);

        Iterator<String> sIterator = jsonObjectparams.keys();

        while (sIterator.hasNext()){

            String key=sIterator.next();
            res.put(key,jsonObjectparams.getString(key));
        }
        return res;
    }
}
