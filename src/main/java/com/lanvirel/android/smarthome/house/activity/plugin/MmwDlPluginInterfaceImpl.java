/*
 * Bridges a loaded plugin to device commands: each call asks the agent registered for the device's
 * model to run an action, build a package or parse a package, and wraps the agent's result in a
 * PluginResult. When the agent reports success (code 1), the payload is also sent to the device on
 * a background AsyncTask. The task uses the gateway binding when there is one and the Api client
 * otherwise. The remaining methods get city and location text from the device's comma-separated
 * "key:value" user data. They also clear the shared plugin state when the plugin closes.
 */
package com.lanvirel.android.smarthome.house.activity.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.plugin.common.MainInterface;
import com.android.plugin.common.data.PluginResult;
import com.brivono.result.BDLocResult;
import com.lanvirel.android.smarthome.house.activity.api.Api;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Pu;
import com.lanvirel.pu.IAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件获取到外部接口后，在此实现
 */
public class MmwDlPluginInterfaceImpl implements MainInterface {


    /**
     * Device record fixed at construction; every call looks up its agent from this record's model
     * id.
     */
    private Pu dbPu;
    @Nullable
    private Context context = null;
    private PubApplication application;

    /**
     * Static, so it is shared by all instances: the constructor sets it to the current device id
     * and doFinishPlugin resets it to empty.
     */
    public static String puId = "";

    public MmwDlPluginInterfaceImpl(Context context, @NonNull Pu pu) {
        dbPu = pu;
        this.application = (PubApplication) PubApplication.getInstance();
        this.context = context;
        puId = pu.getId();
    }

    @Override
    @NonNull
    public PluginResult doAction(@NonNull String actionName, Map<String, Object> params) throws Exception {
        //去调用设备的doAction方法
        IAgent model = application.getAgentByModel(String.valueOf(dbPu.getModelId()));
        // The action's result data doubles as the command payload: it is sent as a string when the
        // code is 1, except for the "decode" action, which only returns its result.
        com.lanvirel.android.Result result = model.doAction(dbPu, actionName, params);
        if (!actionName.equals("decode") && result.getCode() == 1) {
            new SendUart(dbPu).execute(new String[]{result.getData().toString()});
        }
        return new PluginResult(result.getCode(), result.getMsg(), result.getData());
    }

    @Override
    @NonNull
    public PluginResult doAction(String agentName, String actionName, Map<String, Object> params) throws Exception {
        IAgent iAgent = application.getAgentByModel(String.valueOf(dbPu.getModelId()));
        // Unlike the two-argument overload, this one sends the payload for every successful
        // action, including "decode".
        com.lanvirel.android.Result result = iAgent.doAction(dbPu, actionName, params);
        if (result.getCode() == 1) {
            new SendUart(dbPu).execute(new String[]{result.getData().toString()});
        }
        return new PluginResult(result.getCode(), result.getMsg(), result.getData());

    }

    @Override
    @NonNull
    public PluginResult buildPackage(String agentName, String actionName, Map<String, Object> params) throws Exception {
        IAgent iAgent = application.getAgentByModel(String.valueOf(dbPu.getModelId()));
        //去调用设备的buildPackage方法
        com.lanvirel.android.Result result = iAgent.buildPackage(dbPu, actionName, params);
        try {
            if (result.getCode() == 1) {
                // On success the agent's data must be a HashMap with a "mode" key. In "uart" mode
                // only the "uart" entry is wrapped by doLinkBindMake before sending; any other
                // mode sends the whole map's toString.
                HashMap<String, Object> dataMap = (HashMap<String, Object>) result.getData();
                if (dataMap.get("mode").toString().equals("uart")) {
                    String UserBinaryData = dataMap.get("uart").toString();
                    String makeDada = MmwParseUartUtils.doLinkBindMake(UserBinaryData);
                    new SendUart(dbPu).execute(new String[]{makeDada});
                } else {
                    new SendUart(dbPu).execute(new String[]{result.getData().toString()});
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return new PluginResult(result.getCode(), result.getMsg(), result.getData());
    }


    @Override
    @NonNull
    public PluginResult parsePackage(Map<String, Object> params) throws Exception {
        IAgent iAgent = application.getAgentByModel(String.valueOf(dbPu.getModelId()));
        com.lanvirel.android.Result result = iAgent.parsePackage(dbPu, params);
        if(result.getCode() == 1){ // 成功
            // Both branches build the same PluginResult, so the agent's code, message and data
            // reach the plugin unchanged whatever the outcome.
            PluginResult pluginResult = new PluginResult(result.getCode(),result.getMsg(),result.getData());
            return pluginResult;
        }else{
            PluginResult pluginResult = new PluginResult(result.getCode(),result.getMsg(),result.getData());
            return pluginResult;
        }

    }

    //此处暂时根据设备所在的省和城市来选择最终的城市，如果没取到则直接选取定位，如果定位不到，则默认选择杭州
    //默认设备消息会带上省和城市。 省选择格式：province:浙江省,city:杭州市
    @Override
    public String doCityName() throws Exception {
        // Resolution order is user data "city", then the cached location's city, then the
        // hard-coded default, so the result is never empty.
        String cityName = "";
        if (!dbPu.getUserData().equals("")) {
            String str = dbPu.getUserData();
            // When "(null)" appears after the start of the string, every "(null)" is replaced with
            // the province value. For example, "province:P,city:(null)" becomes
            // "province:P,city:P", so the city falls back to the province.
            if (str.indexOf("(null)") > 0) {
                String[] par = str.split(",");
                for (int i = 0; i < par.length; i++) {
                    if (par[i].split(":")[0].equals("province")) {
                        str = str.replace("(null)", par[i].split(":")[1]);
                    }
                }

            }
            String[] paramsArray = str.split(",");
            for (int i = 0; i < paramsArray.length; i++) {
                if (paramsArray[i].split(":")[0].equals("city")) {
                    // If "city" appears more than once, the last one wins. A pair without a ':'
                    // makes split(":")[1] throw, and the exception reaches the caller.
                    cityName = paramsArray[i].split(":")[1];
                }
            }
        }
        if (cityName.equals("")) {
            BDLocResult local = SharedPreferencesUtil.getInstance(application).getLocation();
            if (local != null && local.getCity() != null) {
                cityName = local.getCity();
            }
        }
        if (cityName.equals("")) {
            cityName = "杭州市";
        }
        return cityName;
    }


    /**
     * 结束当前插件
     */
    @Override
    @NonNull
    public String doFinishPlugin(@NonNull String packageName) throws Exception {
        if (!packageName.equals("")) {
            // A non-empty package name clears both static values; an empty one leaves them as they
            // are. Either way the result is "".
            MmwMainPluginActivity.dlpackageName = "";//置空插件包名
            puId = "";
        }
        return "";
    }


    /**
     * 获取地址信息
     */
    @NonNull
    @Override
    public String getLocation() throws Exception {
        String returnLocal = "";
        // Empty user data yields "". Otherwise the result is a JSON-like string holding a "pmurl"
        // query plus the raw province, city and district values.
        if (dbPu.getUserData().equals("")) {
            returnLocal = "";
        } else {
            String str = dbPu.getUserData();
            if (str.indexOf("(null)") > 0) {
                String[] par = str.split(",");
                for (int i = 0; i < par.length; i++) {
                    if (par[i].split(":")[0].equals("province")) {
                        str = str.replace("(null)", par[i].split(":")[1]);
                    }
                }

            }

            StringBuffer pmurlBuff = new StringBuffer();
            StringBuffer pmurlBuffone = new StringBuffer();
            String[] paramsArray = str.split(",");
            for (int i = 0; i < paramsArray.length; i++) {
                if ((paramsArray[i].split(":")[0].equals("province")) || (paramsArray[i].split(":")[0].equals("city")) || (paramsArray[i].split(":")[0].equals("district"))) {

                    // Province, city and district values are URL-encoded twice in UTF-8, while
                    // other keys are copied as they are. For "province:P,city:C,x:1" the query
                    // becomes "province=P'&city=C'&x=1", where P' and C' are the doubly encoded
                    // values.
                    pmurlBuffone.append(paramsArray[i].split(":")[0] + "=" + URLEncoder.encode(URLEncoder.encode(paramsArray[i].split(":")[1], "UTF-8"), "UTF-8") + "&");


                } else {

                    pmurlBuffone.append(paramsArray[i].split(":")[0] + "=" + paramsArray[i].split(":")[1] + "&");
                }
            }
            // Drops the trailing '&' left by the loop above.
            returnLocal = returnLocal + pmurlBuffone.toString().substring(0, pmurlBuffone.toString().length() - 1);
            pmurlBuff.append("\"" + "pmurl" + "\":" + "\"" + returnLocal + "\"" + ",");
            for (int i = 0; i < paramsArray.length; i++) {
                if ((paramsArray[i].split(":")[0].equals("province")) || (paramsArray[i].split(":")[0].equals("city")) || (paramsArray[i].split(":")[0].equals("district"))) {
                    pmurlBuff.append("\"" + paramsArray[i].split(":")[0] + "\":" + "\"" + paramsArray[i].split(":")[1] + "\"" + ",");
                }
            }
            // Removing the last ',' closes the object. With the example above the result is
            // {"pmurl":"province=P'&city=C'&x=1","province":"P","city":"C"}.
            returnLocal = "{" + pmurlBuff.toString().substring(0, pmurlBuff.toString().length() - 1) + "}";


        }
        return returnLocal;

    }

    //下发命令方法
    class SendUart extends AsyncTask<String, Void, String> {

        @Nullable
        private Pu pu = null;

        public SendUart(Pu pu) {
            this.pu = pu;
        }


        @NonNull
        @Override
        protected String doInBackground(String... params) {


            // A non-null gateway binding takes priority; without one the command goes through the
            // Api singleton.
            if (application.getBind() != null) {//通过网关下发命令 只有子设备能使用 判断当前设备是不是子设备
                application.getBind().send(pu, params[0]);
            } else {
                Api.getInstance().send(pu, params[0]);
            }

            return "";
        }


    }
}
