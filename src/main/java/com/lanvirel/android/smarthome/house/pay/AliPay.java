/*
 * Runs an Alipay order in the background and reports the SDK's result map to a PayCallBack. pay
 * takes JSON text whose orderStr field holds the signed order string. AliPayTask calls
 * PayTask.payV2 off the main thread, and onPostExecute passes the result back on the main thread,
 * tagged aliPay.
 */
package com.lanvirel.android.smarthome.house.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.lanvirel.android.smarthome.house.callback.PayCallBack;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：支付宝支付
 */

public class AliPay {
    private Activity context;
    PayCallBack payCallBak;

    public AliPay(Activity context, PayCallBack mPayCallBack) {
        this.context = context;
        payCallBak = mPayCallBack;
    }

    public void pay(String infoStr) {
        new AliPayTask(context).execute(infoStr);
    }

    class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {

        private Activity aliPayTaskContext;

        public AliPayTask(Activity context) {
            aliPayTaskContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(String... arg0) {
            Map<String, String> result = null;
            try {
                // A JSONException, including one from a missing orderStr, leaves result null, and
                // the callback still receives that null.
                JSONObject jsonObject = new JSONObject(arg0[0].toString());
                // 构造PayTask 对象
                PayTask alipay = new PayTask(aliPayTaskContext);
                // 调用支付接口，获取支付结果
                result = alipay.payV2(jsonObject.getString("orderStr"), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            if (payCallBak != null) {
                payCallBak.payState("aliPay", result);
            }
        }
    }
}
