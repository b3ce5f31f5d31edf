/*
 * Starts a WeChat Pay request from prepay fields supplied by a server and reports one failure case
 * to a static UI listener. pay registers an IWXAPI with WX_APP_ID, copies each top-level JSON
 * field of result into a map as a string, and hands the map to WeChatPayTask. The task builds a
 * PayReq in the background and sends it through the shared api field. Only a refused sendReq
 * reaches the listener here, with code -12.
 */
package com.lanvirel.android.smarthome.house.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 功能：微信支付
 */

public class WeChatPay {
    /**
     * Replaced on every pay call and read later by the task, so a task uses the api from the
     * latest pay call.
     */
    private IWXAPI api;
    @NonNull
    private static WeChatPay instance = new WeChatPay();

    @NonNull
    public static WeChatPay getInstance() {
        return instance;
    }

    private WeChatPay() {
    }

    //微信支付
    public void pay(Activity context, String partnerId, String result) throws Exception {
        Map<String, String> xml = new HashMap<String, String>();
        api = WXAPIFactory.createWXAPI(context, ParameterConfig.WX_APP_ID);
        api.registerApp(ParameterConfig.WX_APP_ID);
        JSONObject jsonObject = new JSONObject(result);
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // getString turns numbers into text, so a numeric timestamp arrives as its decimal
            // string.
            xml.put(key, jsonObject.getString(key));
        }
        new WeChatPayTask().execute(xml);
    }

    class WeChatPayTask extends AsyncTask<Object, Void, Map<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            // null: WeChat did not take the request (not installed), so the pay ends unpaid here.
            if (result == null && weChatPayUIListener != null) {
                weChatPayUIListener.weChatPayListener(-12, "未安装微信", "");
            }
        }

        @Nullable
        @Override
        protected Map<String, String> doInBackground(Object... arg0) {
            Map<String, String> mapValue = (Map<String, String>) arg0[0];
            PayReq req = new PayReq();
            req.appId = ParameterConfig.WX_APP_ID;
            req.prepayId = mapValue.get("prepayid");
            req.packageValue = "Sign=WXPay";
            req.partnerId = mapValue.get("partnerid");
            req.nonceStr = mapValue.get("noncestr");
            req.timeStamp = mapValue.get("timestamp");
            req.sign = mapValue.get("sign");
            // These params are added in ascending key order to build a local signature with
            // WeChatUtils. That signature is only logged beside the received one; req.sign keeps
            // the value from the map.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", "Sign=WXPay"));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            String string = WeChatUtils.genAppSign(signParams).toUpperCase();
            Log.e("sign", string);
            Log.e("sign1", String.valueOf(mapValue.get("sign")));
            // WeChat answers a request it took itself, to <package>.wxapi.WXPayEntryActivity.
            boolean isSuccess = api.sendReq(req);
            Log.e("success", isSuccess + "");
            // The map is returned only on success, so that onPostExecute can tell the two outcomes
            // apart.
            return isSuccess ? mapValue : null;
        }
    }

    /**
     * Static, so one listener serves every pay call and the last setWeChatPayUIListener call wins.
     * While it is null, failures go unreported.
     */
    @Nullable
    public static WeChatPayUIListener weChatPayUIListener = null;

    public static void setWeChatPayUIListener(WeChatPayUIListener weChatPayUIListener) {
        WeChatPay.weChatPayUIListener = weChatPayUIListener;
    }

    public interface WeChatPayUIListener {

        void weChatPayListener(int payType, String errStr, String signature);



    }
}
