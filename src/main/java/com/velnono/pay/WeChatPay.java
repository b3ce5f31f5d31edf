/*
 * Starts a WeChat payment. pay registers an IWXAPI for the configured app id and reports a missing
 * WeChat app to the static listener. Otherwise it turns the server's JSON order string into a map
 * and hands it to an AsyncTask, which builds a PayReq and sends it. The task reads the api field
 * set by the latest pay call, so pay must run first.
 */
package com.velnono.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WeChatPay {
	
	private IWXAPI api;
	
	private static WeChatPay instance = new WeChatPay();
	/**
	 * Its type is the nested WeChatPayUIListener, not the com.velnono.callback interface of the
	 * same name; within this class it is called only when WeChat is not installed.
	 */
	public static WeChatPayUIListener weChatPayUIListener = null;

	public static WeChatPay getInstance(){
		return instance;
	}
	
	private WeChatPay(){

	}

	public void pay(Activity context, String appId,String result) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		// Both creation and registration use ParameterConfig.WX_APP_ID, so that id must be set
		// before pay is called.
		api = WXAPIFactory.createWXAPI(context, ParameterConfig.WX_APP_ID);
		api.registerApp(ParameterConfig.WX_APP_ID);
		
		if(!api.isWXAppInstalled()){
			if(weChatPayUIListener != null){
				// The listener receives -12 with a fixed message, and no task is started.
				weChatPayUIListener.weChatPayListener(-12, "未安装微信", "");
			}
		}else{
			// Malformed text throws a JSONException, which pay passes on through its throws
			// clause; each top-level value is stored as a string.
			JSONObject jsonObject = new JSONObject(result);
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				params.put(key, jsonObject.getString(key));
			}
			
			new WeChatPayTask().execute(params);
		}
	}

	/**
	 * 设置微信支付的回调
	 * @param weChatPayUIListener 回调接口
	 */
	public static void setWeChatPayUIListener(WeChatPayUIListener weChatPayUIListener) {
		WeChatPay.weChatPayUIListener = weChatPayUIListener;
	}

	public interface WeChatPayUIListener {
		void weChatPayListener(int result, String info, String arg);
	}

	/**
	 * 参数是服务器返回的prepayid,partnerid,noncestr,timestamp,sign等数据,用来发起微信支付请求
	 */
	class WeChatPayTask extends AsyncTask<Object, Void, Map<String, String>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
		}

		@Override
		protected Map<String, String> doInBackground(Object... o) {
			// The single argument is the map built by pay; a key missing from the JSON leaves the
			// matching PayReq field null.
			Map<String, String> mapValue = (Map<String, String>) o[0];
			
			PayReq req = new PayReq();
			req.appId =ParameterConfig.WX_APP_ID;
			req.prepayId = mapValue.get("prepayid");
			req.packageValue = "Sign=WXPay";
			req.partnerId = mapValue.get("partnerid");
			req.nonceStr = mapValue.get("noncestr");
			req.timeStamp = mapValue.get("timestamp");
			req.sign = mapValue.get("sign");

			// The send result is only logged; the method returns null, so onPostExecute receives
			// null.
			boolean success = api.sendReq(req);
			Log.e("success",""+success);

			return null;  
		}

	}
}
