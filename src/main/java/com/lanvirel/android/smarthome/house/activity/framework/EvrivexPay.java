/*
 * Takes a payment request from the page's JSON container, fetches an order over HTTP, hands it to
 * the WeChat or Alipay wrapper, and sends the outcome back to the page as a JSON payment message.
 * init stores the context and type on the one shared instance, generateOrder fetches the order
 * synchronously, and pay starts the chosen SDK. The SDK later calls payState or weChatPayListener,
 * which both build the reply with paymentRes and pass it to synLoadPay. So init must run before
 * any callback, and its context must be an MmwLoadThirdUrlActivity.
 */
package com.lanvirel.android.smarthome.house.activity.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lanvirel.android.smarthome.house.activity.MmwLoadThirdUrlActivity;
import com.lanvirel.android.smarthome.house.callback.PayCallBack;
import com.lanvirel.android.smarthome.house.js.MiotParseContainer;
import com.lanvirel.android.smarthome.house.pay.AliPay;
import com.lanvirel.android.smarthome.house.pay.PayResult;
import com.lanvirel.android.smarthome.house.pay.WeChatPay;
import com.lanvirel.android.smarthome.house.util.IsInstallWeChatOrAliPay;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 生成订单
 * 支付成功或失败
 * 返回数据拼json
 */

public class EvrivexPay implements PayCallBack, WeChatPay.WeChatPayUIListener{
    /**
     * Shared instance; its mType and mContext hold the state of the latest init call, which the
     * payment callbacks read later.
     */
    private static EvrivexPay sEvrivexJSPay;

    /**
     * Only these two container types start a payment; the type also names the reply code, e.g.
     * zhujiaService gives zhujiaServiceRes.
     */
    public static final String ZHUJIA_SERVICE = "zhujiaService";
    public static final String MALL_SERVICE = "mallService";

    private String mType;
    /**
     * Used for toasts, and cast to Activity and to MmwLoadThirdUrlActivity to run on the UI thread
     * and deliver results.
     */
    private Context mContext;

    private EvrivexPay(){}

    /**
     * Creates the instance on first use and returns that same object afterwards.
     */
    public static EvrivexPay getInstance(){
        if (sEvrivexJSPay == null){
            synchronized (EvrivexPay.class) {
                sEvrivexJSPay = new EvrivexPay();
            }
        }
        return sEvrivexJSPay;
    }

    /**
     * Returns an empty string; the real payment result reaches the page later through synLoadPay.
     */
    public String init(Context context, String json) throws Throwable {
        mContext = context;
        MiotParseContainer container = MiotParseContainer.getInstance();
        container.parseContainer(json);
        container.container.getSqe();
        mType = container.getType();

        // Any other type only updates mType and starts nothing.
        switch (mType){
            case ZHUJIA_SERVICE:
            case MALL_SERVICE:
                // generateOrder makes a blocking HTTP call, so init waits on the calling thread
                // until the server answers.
                Map<String, Object> map = generateOrder(container.containerData.getData());
                pay(mContext, map);
                break;
        }

        return "";
    }

    /**
     * 生成订单
     * @param orderData{
     *     "requestUrl":"...",
     *     "requestMethod":"POST",
     *     "payType":"aliPay",
     *     "requestParams":{"amount":"2","subject":"111111","payOrderInfo":"zhujiacz","type":"2","categoryId":"100"}
     * }
     * @return 返回一个Map集合 包含支付方式支付订单
     */
    private Map<String, Object> generateOrder(String orderData){
        // Both keys are put only after the request succeeds, so any parse or network error returns
        // an empty map.
        Map<String, Object> mapMsg = new HashMap<>();
        try {
            JSONObject object = new JSONObject(orderData);
            String requestUrl = object.getString("requestUrl");
            String requestMethod = object.getString("requestMethod");
            String payType = object.getString("payType");
            // requestParams is read as a string, so a nested object is sent as its JSON text.
            String requestParams = object.getString("requestParams");

            String result;
            RequestParams params;
            // Only the exact upper-case POST sends the params as the body; any other method issues
            // a GET with the text appended, e.g. url?requestParams={"amount":"2"}.
            if (TextUtils.equals("POST", requestMethod)){
                params = new RequestParams(requestUrl);
                params.setBodyContent(requestParams);

                // The raw response text becomes the order string later handed to the payment SDK.
                result = x.http().postSync(params, String.class);
            }else {
                requestParams = "?requestParams="+requestParams;
                params = new RequestParams(requestUrl+requestParams);

                result = x.http().getSync(params, String.class);
            }

            mapMsg.put("result", result);
            mapMsg.put("payType", payType);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return mapMsg;
    }

    /**
     * 支付
     */
    private void pay(Context context, Map<String, Object> obj){
        try {
            String type = obj.get("payType").toString();
            String result = obj.get("result").toString();

            // The cast runs before the result check, so a non-Activity context throws here, and
            // the catch below only prints it.
            Activity activity = (Activity) context;
            // An empty response shows a failure toast and sends nothing back to the page.
            if (TextUtils.isEmpty(result)){
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            }else {
                JSONObject object = new JSONObject(result);

                // appid is optional in the order JSON; if it is missing, an empty string is passed
                // to WeChat.
                String appid = "";
                if (object.has("appid")){
                    appid = object.getString("appid");
                }

                // The two type checks are independent; a type that is neither wxPay nor aliPay
                // does nothing.
                if (TextUtils.equals("wxPay", type)) {
                    if ( !IsInstallWeChatOrAliPay.isWeixinAvilible(context) ){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "支付失败，未安装微信", Toast.LENGTH_SHORT).show();
                            }
                        });

                        return;
                    }else {
                        WeChatPay weChatPay = WeChatPay.getInstance();
                        // The listener is set statically on WeChatPay to this instance, so
                        // weChatPayListener receives the result.
                        WeChatPay.setWeChatPayUIListener(this);
                        weChatPay.pay((Activity)context, appid, result);
                    }
                }

                if (TextUtils.equals("aliPay", type)) {
                    if ( !IsInstallWeChatOrAliPay.checkAliPayInstalled(context) ){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "支付失败，未安装支付宝", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        // AliPay gets this instance as its PayCallBack, so payState receives the
                        // outcome.
                        AliPay aliPay = new AliPay((Activity)context, this);
                        aliPay.pay(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param paystate
     *         errorCode
     *         errorMessage
     *         data
     */
    private String paymentRes(String type, String paystate, String data){
        HashMap<String, Object> containerMap = new HashMap<>();
        HashMap<String, Object> containerData = new HashMap<>();
        HashMap<String, Object> data_errorCode = new HashMap<>();
        String errorMessage;

        if (TextUtils.equals("0", paystate)){
            errorMessage = "success";
        }else {
            errorMessage = "fail";
        }

        data_errorCode.put("errorCode", paystate);
        data_errorCode.put("errorMessage", errorMessage);

        // If data is not valid JSON, an empty object is sent in its place.
        try {
            JsonObject object = new Gson().fromJson(data, JsonObject.class);
            data_errorCode.put("data", object);
        } catch (Exception e) {
            e.printStackTrace();
            data_errorCode.put("data", new HashMap<String, Object>());
        }

        containerData.put("code", mType + "Res");
        containerData.put("payType", type);
        containerData.put("data", data_errorCode);

        containerMap.put("container", "payment");
        // seq is a new random UUID and is not taken from the request's seq.
        containerMap.put("seq", UUID.randomUUID());
        containerMap.put("containerData", containerData);

        return new GsonBuilder().create().toJson(containerMap).toString();
    }

    /**
     * Only Alipay status 9000 counts as success (state 0); any other status, such as a cancel,
     * becomes 1.
     */
    @Override
    public void payState(String type, Map<String, String> infos) {
        PayResult payResult = new PayResult(infos);

        String resultStatus = payResult.getResultStatus();
        String payState;
        if (TextUtils.equals(resultStatus, "9000")){
            // 支付成功
            payState = "0";
        }else{
            // 支付失败 客户取消支付 支付未完成
            payState = "1";
        }

        ((MmwLoadThirdUrlActivity)mContext).synLoadPay( paymentRes(type, payState, payResult.getResult()) );
    }

    /**
     * WeChat's integer state becomes the error code string as is, so only 0 reads as success;
     * errorMessage is not forwarded.
     */
    @Override
    public void weChatPayListener(int state, String errorMessage, String data) {
        ((MmwLoadThirdUrlActivity)mContext).synLoadPay( paymentRes("wxPay", state+"", data) );
    }
}
