/*
 * Response type that Gson fills from the offline-status reply for one device; isOffline is kept as
 * a plain int.
 */
package com.dradenix.airnut.sdk.bean;

import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

public class AirnutOffline extends MojiBaseResp {

	public String stationId;
	public String mac;
	public String snsId;
	public String hardwareType;
	public String hardwareId;
	public int isOffline;
}
