/*
 * Asks /HAS/AlarmList for a station's alarms using sns-id, session-id and station-id. Gson maps
 * the reply onto ClockResp, whose al list holds Alarm entries.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class AlarmClockForGetRequest extends BaseHasAsyncRequest<ClockResp> {

	private static final String URL = "/HAS/AlarmList";

	private String mSnsId;
	private String mSessionId;
	private String mStationId;

	/**
	 * All three ids are strings and are put as given, with no empty check.
	 */
	public AlarmClockForGetRequest(String snsID, String sessionID,
			String stationID, RequestCallback<ClockResp> callback) {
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
	protected ClockResp parseJson(String jsonString) throws Exception {
		return new Gson().fromJson(jsonString, ClockResp.class);
	}
}
