/*
 * Static helpers for the loading step. getVersionParams builds a map of framework names, versions
 * and language from saved preferences. checkH5FrameForNetType reads a version JSON string and,
 * through DownLoadHtmlPlugin, either installs the new framework it describes or unpacks the
 * framework from assets, or else tells the callback that nothing is needed. isNeedUnzipAssert
 * decides between the last two, and initAdversitingData stores advertising data taken from a JSON
 * reply.
 */
package com.lanvirel.android.smarthome.house.activity.loading;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.callback.FrameworkCallback;
import com.lanvirel.android.smarthome.house.entity.VersionBean;
import com.lanvirel.android.smarthome.house.util.AppSystemUtils;
import com.lanvirel.android.smarthome.house.util.DownLoadHtmlPlugin;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingUtils {

    /**
     * 获取框架信息
     * @return map对象的数据
     */
    public static Map<String,Object > getVersionParams(){
        Map<String,Object> map = new HashMap<>();
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(PubApplication.getInstance());
        map.put("baseFrameworkName","801");
        map.put("appFrameworkName","802");
        map.put("codecName","804");
        map.put("codecVersion","0");
        // A language preference of 1 gives "ch"; any other value, such as 0 or 2, gives "en".
        String language = spUtil.getLanguage() == 1? "ch":"en";
        map.put("lang",language);
        String frameworkVersionId = spUtil.getFrameworkVersionId();
        //版本为"0"时使用默认的框架版本
        if (TextUtils.equals("0",frameworkVersionId)){
            map.put("appFrameworkVersion",String.valueOf(197120));
        }else {
            // Any other stored value, including an empty string, is sent unchanged.
            map.put("appFrameworkVersion",spUtil.getFrameworkVersionId());
        }
        // The base framework version is the app's own version code.
        map.put("baseFrameworkVersion", AppSystemUtils.getVersionCode());
        return map;
    }


    /**
     * 根据返回的版本信息 检查是否需要更新html
     */
    public static void checkH5FrameForNetType(Context context, String jsonStr, FrameworkCallback callback) {
        // A malformed jsonStr or a missing body, data or appFramework counts as "no update", so the
        // assets check below still runs. Any other exception is reported to the callback as a failure.
        try {
            final DownLoadHtmlPlugin downPlugin = DownLoadHtmlPlugin.getInstance(context);
            //框架更新信息不为空
            if (!TextUtils.isEmpty(jsonStr)){
                boolean update = false;
                try {
                    VersionBean versionBean = new Gson().fromJson(jsonStr, VersionBean.class);
                    update = versionBean.getBody().getData().getAppFramework().getUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When an update is flagged, the plugin takes the callback and the whole JSON.
                // Returning skips the assets check, so reporting to the callback is left to the
                // plugin.
                if (update){
                    downPlugin.setFrameworkCallback(callback);
                    downPlugin.initFrameWork(jsonStr);
                    return;
                }
            }
            //不需要更新框架时，若本地框架缺失或版本过旧则解压assets中的框架
            if (isNeedUnzipAssert()){
                downPlugin.setFrameworkCallback(callback);
                downPlugin.initAssetsFramework(jsonStr);
            }else {
                // Reports success straight away without touching the plugin.
                callback.onFrameworkUnzipCallBack(true,"No need unzip");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null", so the callback
            // never receives a null message.
            callback.onFrameworkUnzipCallBack(false, String.valueOf(e.getMessage()));
        }
    }

    /**
     * 判断是否需要解压assets中的框架
     * @return 本地框架不存在或版本低于默认版本时为true
     */
    public static boolean isNeedUnzipAssert(){
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(PubApplication.getInstance());
        String frameworkVersionId = spUtil.getFrameworkVersionId();
        // True when the framework HTML is missing or the stored version is below 197120; for
        // example, a stored "0" gives 197120 > 0, so true. Because of short-circuiting, the
        // version is parsed only when the HTML exists. A non-numeric value throws
        // NumberFormatException, which checkH5FrameForNetType's outer catch reports as a failure.
        return !MmwFileFormatConsts.isFrameWorkHtmlIsExit() || 197120 > Integer.parseInt(frameworkVersionId);
    }




    /**
     * 开机广告页
     *
     */
    public  static void initAdversitingData(Context context,String jsonStr){
        try {
            // Expects a top-level "body" object with a string resultCode. "1" stores body's data
            // string; any other code stores an empty string.
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject body = jsonObject.getJSONObject("body");
            if(body.getString("resultCode").equals("1")){
                SharedPreferencesUtil.getInstance(context).setAdvertisingMsg(body.getString("data"));
            }else {
                SharedPreferencesUtil.getInstance(context).setAdvertisingMsg("");
            }

        } catch (JSONException e) {
            // A parse failure or a missing body, resultCode or data field is only logged. When
            // that happens before a store, the previously saved advertising message stays as it
            // was.
            e.printStackTrace();
        }
    }
}
