/*
 * Holds action strings in the com.lanvirel.android namespace. Only the first field is final, so
 * the other three can be reassigned at runtime.
 */
package com.lanvirel.android.vsp.lib;

public class ServiceFormatConsts {
	public static final String SERVICE_PLATFORM_DISCONNECTED_BOARDCAST="com.lanvirel.android.PLATFORM_DISCONNECTED_RECEIVED";
	public static String MIOT_PU_STATED_CHANAGED="com.lanvirel.android.MIOT_PU_STATED_CHANAGED";
	public static String NOTICE_LOGIN_OUT="com.lanvirel.android.NOTICE_LOGIN_OUT";
	public static String MOIT_PU_BROADCAST_MSG_ACTION="com.lanvirel.android.ON_PU_TTCONTENT_RECEIVED";
}
