/*
 * Response type that adds one string field, data, to the shared response base.
 */
package com.dradenix.airnut.sdk.bean;

import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

public class AirnutNode extends MojiBaseResp {

	public String data; // 服务器给的原始数据

}
