/*
 * Reads a station's detection schedule from /HAS/GetCheckTime with the account ids and station id.
 * Gson maps the reply onto CheckTimeResp, whose check_time holds the four schedule strings.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class CheckTimeForGetRequest extends
		BaseHasAsyncRequest<CheckTimeResp> {

	private static final String URL = "/HAS/GetCheckTime";
	private String mSnsId;
	private String mSessionId;
	/**
	 * The station id is a long here, while the set request takes it as a string.
	 */
	private long mStationId;

	public CheckTimeForGetRequest(String snsID, String sessionID,
			long stationID, RequestCallback<CheckTimeResp> callback) {
		super(URL, callback);
		mSnsId = snsID;
		mSessionId = sessionID;
		mStationId = stationID;
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", mSnsId);
		params.put("session-id", mSessionId);
		params.put("station-id", mStationId);
		return params;
	}

	@Override
	protected CheckTimeResp parseJson(String jsonString)
			throws Exception {
		return new Gson().fromJson(jsonString, CheckTimeResp.class);
	}

}
