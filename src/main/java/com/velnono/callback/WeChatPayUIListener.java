package com.velnono.callback;

/**
 * This is a separate type from the nested WeChatPay.WeChatPayUIListener, so implementations of one
 * do not fit the other.
 */
public interface WeChatPayUIListener {
	
	/**
	 * 微信支付结果回调
	 * @param result	支付结果
	 * @param info		提示信息
	 */
	public void weChatPayListener(int result, String info,String arg);
}
