/*
 * Supplies the starting entry list for Miot_SmartConfig: getInstance returns a new ArrayList on
 * every call holding one entry, index "1", that sends the fc_ml_platform request and expects
 * fc_ml_platform_ack. The request string is built from system properties with built-in defaults,
 * read once when the class is initialized. Because each list is new, callers can append their own
 * entries without affecting later calls.
 */
package com.evrivex.device_sdk.entity;

import com.lanvirel.android.smarthome.entity.FirstData;

import java.util.ArrayList;
import java.util.List;

public class Evrivex_NoFormatConsts {

	/**
	 * 用於云平台配置
	 * Evrivex protocol 格式
	 */
	static String firstData = "CodeName=fc_ml_platform&pf_url=" + System.getProperty("evrivex.pf_url", "platform.example") + "&pf_port=" + System.getProperty("evrivex.pf_port", "28001")
			+ "&pf_ip1=" + System.getProperty("evrivex.pf_ip1", "203.0.113.1") + "&pf_ip2=" + System.getProperty("evrivex.pf_ip2", "203.0.113.2") + "&";

	public static List<FirstData> getInstance() {

		List<FirstData> configDatas = null;

		if (configDatas == null) {
			configDatas = new ArrayList<FirstData>();

		}

		configDatas.add(getDataMode("1", firstData, "fc_ml_platform_ack", "0"));
		return configDatas;
	}

	/**
	 * 获取FirstData
	 * 
	 * @param index
	 *            顺序
	 * @param content
	 *            配置内容
	 * @param contentAck_CodeName
	 *            应答CodeName
	 * @param contentAck_result
	 *            返回的result
	 * @return
	 */
	public static FirstData getDataMode(String index, String content,
			String contentAck_CodeName, String contentAck_result) {
		// Only wraps the four strings in a FirstData; the index must be the entry's position plus
		// one for MyThread to send it.
		FirstData configData = new FirstData(index, content,
				contentAck_CodeName, contentAck_result);
		return configData;
	}

}
