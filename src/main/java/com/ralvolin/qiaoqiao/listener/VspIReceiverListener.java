package com.ralvolin.qiaoqiao.listener;

public interface VspIReceiverListener {

	/**
	 * Each int result code pairs with the String message declared just after it, and the failure
	 * codes run 10010 to 10013.
	 */
	interface Costans {
		/**
		 * Success is 1, kept apart from the 1001x failure range, so any other value means the
		 * login failed.
		 */
		int LOGIN_SUCCESS = 1;
		/** LOGIN_SUCCESS */
		String LOGIN_MESSAGE = "登录成功";
		/** 网络异常 */
		int LOGIN_NETWORK_FAIL = 10010;
		String LOGIN_NETWORK_MESSAGE = "请求服务器失败,请检查网络";
		/** 获取CMS失败 */
		int LOGIN_GET_CMS = 10011;
		String LOGIN_GET_CMS_MESSAGE = "获取CMS地址失败";
		/** 登录异常 */
		int LOGIN_CMS_CLIENT_FAIL = 10012;
		String LOGIN_CMS_CLIENT_MESSAGE = "登录异常,请检查网络";
		/** 密码错误 */
		int LOGIN_PASSWORD_ERROR = 10013;
		String LOGIN_PASSWORD_ERROR_MESSAGE = "用户名或密码错误";
	}

	/**
	 * 推送登陆状态
	 * 
	 * @param curUser
	 *            当前登录账号
	 */
	void onReceiverLogin(String curUser);

	/**
	 * 登录回调监听
	 * 
	 * @param state
	 *            Costans.LOGIN_SUCCESS为登录成功 ！Costans.LOGIN_SUCCESS为登录失败
	 * @throws Exception
	 */
	void onReceiverLogout(String state) throws Exception;

	/**
	 * Pu状态信息 online：在线 service：断开 nat：穿越成功
	 * 
	 * @param puId
	 * @throws Exception
	 */
	void onReceiverPuStateMessage(String puId, String state, String ip)
			throws Exception;

	/**
	 * 服务平台连接状态 connected：信令服务器连接 service：信令服务器断开
	 * 
	 * @param state
	 * @throws Exception
	 */
	void onReceiverServicePlatformDisconnect(String state) throws Exception;

	/**
	 * TT参数信息 orderSet：透传AT TD orderCallBack：透传AT TD callback设备返回
	 * 
	 * @param order
	 *            1=main 2=aux1 4=aux2容灾级别
	 * @param puId
	 * @param date
	 * @throws Exception
	 */
	void onReceiverTTdataMeaasge(int order, String puId, String date)
			throws Exception;

}
