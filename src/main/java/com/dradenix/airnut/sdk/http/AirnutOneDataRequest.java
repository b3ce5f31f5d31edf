/*
 * Fetches one device's air data with GET from a separate data host. The base URL comes from the
 * moji.data.url system property, with a default when it is unset, and /airnutpush/airdata/of_1S
 * plus the MAC completes the URL. parseJson accepts the body only if it is a JSON object and
 * stores that object's text in AirnutNode.data.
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

public class AirnutOneDataRequest extends BaseHasAsyncRequest<AirnutNode> {

	/**
	 * Being static final, the URL is read once when the class loads, so a later change to the
	 * property does not affect it.
	 */
	private static final String mPath = System.getProperty("moji.data.url", "http://api.weather-station.example") + "/airnutpush/airdata/of_1S?mac=";

	public AirnutOneDataRequest(String mac, RequestCallback<AirnutNode> callback) {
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
		// Invalid JSON is logged and rethrown, so no node is returned.
		try {
			obj = new JSONObject(jsonString);
			// toString re-serializes the parsed object, so data holds compact JSON rather than the
			// body byte for byte.
			node.data = obj.toString();
		} catch (JSONException e) {

			MojiLog.e("AirnutOneDataRequest", e);
			throw e;
		}

		return node;

	}

}
