/*
 * Reply holding the schedule in check_time; toString nests CheckTime.toString.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.bean.CheckTime;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

public class CheckTimeResp extends MojiBaseResp {

	public CheckTime check_time;

	@Override
	public String toString() {
		return "CheckTimeResp{" + "check_time=" + check_time + '}';
	}
}
