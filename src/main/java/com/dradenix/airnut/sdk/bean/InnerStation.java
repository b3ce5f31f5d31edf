/*
 * Station record returned by activation, read from ActivatingHouseStationResp's is field.
 */
package com.dradenix.airnut.sdk.bean;

public class InnerStation {

	public int id;
	public String mac;
	public int ones;
	public int type;
}
