/*
 * Common reply base; Gson fills rc from the JSON, and ok hands the check to that rc.
 */
package com.dradenix.airnut.sdk.http.base;

import java.io.Serializable;

public class MojiBaseResp implements BaseResp, Serializable {

	private static final long serialVersionUID = 1L;

	// "rc":{"c":0}
	public RespRC rc;

	public boolean ok() {
		return this.rc.ok();
	}

}
