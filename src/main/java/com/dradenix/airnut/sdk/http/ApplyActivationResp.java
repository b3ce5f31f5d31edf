/*
 * Reply from the apply-activation call, holding one string, ac.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

public class ApplyActivationResp extends MojiBaseResp {
	public String ac;
}
