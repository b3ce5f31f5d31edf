/*
 * Activation reply; is carries the station record the server returns.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

public class ActivatingHouseStationResp extends MojiBaseResp {

	public InnerStation is;

}
