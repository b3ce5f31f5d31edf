/*
 * Fetches one device's air data with GET from /airnutpush/airdata/of_2 on the host named by the
 * moji.data.url system property, or its default. No parameters are added because the MAC already
 * sits in the URL. parseJson keeps the body only when it parses as a JSON object, copying its text
 * into AirnutNode.data.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.bean.AirnutNode;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.HttpMethodEnum;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.MojiLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AirnutTwoDataRequest extends BaseHasAsyncRequest<AirnutNode> {

	/**
	 * Built once at class load, so later changes to the property are not seen.
	 */
	private static final String mPath = System.getProperty("moji.data.url", "http://api.weather-station.example") + "/airnutpush/airdata/of_2?mac=";

	public AirnutTwoDataRequest(String mac, RequestCallback<AirnutNode> callback) {
		// The MAC is appended unencoded as the mac query value.
		super(mPath + mac, callback);
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		return params;
	}

	@Override
	protected HttpMethodEnum httpMethodEnum() {
		return HttpMethodEnum.GET;
	}

	@Override
	protected AirnutNode parseJson(String jsonString) throws Exception {
		AirnutNode node = new AirnutNode();
		JSONObject obj;
		// Invalid JSON is logged and the exception is rethrown to the caller.
		try {

			obj = new JSONObject(jsonString);
			// Stores the re-serialized object text, not the raw body, so whitespace from the
			// server is dropped.
			node.data = obj.toString();
		} catch (JSONException e) {

			MojiLog.e("AirnutOneDataRequest", e);
			throw e;
		}
		return node;
	}
}
