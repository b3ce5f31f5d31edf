/*
 * Holds WeChat payment settings; WeChatPay reads the app id, the only one of the three that is not
 * final.
 */
package com.velnono.pay;

public class ParameterConfig {

	// 微信支付的商户id
	public final static String WX_MCH_ID = "YOUR_WX_MCH_ID";
	// 微信支付的密钥
	public final static String WX_API_KEY = "YOUR_WX_API_KEY";
	// 微信appId
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	
}
