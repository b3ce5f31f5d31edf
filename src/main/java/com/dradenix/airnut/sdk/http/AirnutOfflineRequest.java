/*
 * Queries one device's offline status. The MAC is appended to the /HAS/AirnutOffline path as the
 * mac query value, the request is sent as POST with an empty parameter set, and Gson maps the
 * reply onto AirnutOffline.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.bean.AirnutOffline;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.HttpMethodEnum;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class AirnutOfflineRequest extends BaseHasAsyncRequest<AirnutOffline> {

	private static final String PATH = "/HAS/AirnutOffline?mac=";

	/**
	 * The mac is concatenated unencoded, so a null mac puts the literal text null into the path.
	 */
	public AirnutOfflineRequest(String mac,
			RequestCallback<AirnutOffline> callback) {
		super(PATH + mac, callback);
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		return params;
	}

	@Override
	protected HttpMethodEnum httpMethodEnum() {
		return HttpMethodEnum.POST;
	}

	@Override
	protected AirnutOffline parseJson(String jsonString) throws Exception {
		return new Gson().fromJson(jsonString, AirnutOffline.class);
	}

}
