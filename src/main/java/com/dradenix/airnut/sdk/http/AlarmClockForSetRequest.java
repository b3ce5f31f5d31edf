/*
 * Sends a station's full alarm set to /HAS/SetTheAlarm. The caller passes the alarms through
 * setAlarm, then setParams flattens them into four parallel comma-separated parameters, one for
 * each Alarm field, so position n in each string belongs to the nth alarm. The reply is parsed as
 * a bare MojiBaseResp.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.bean.Alarm;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class AlarmClockForSetRequest extends BaseHasAsyncRequest<MojiBaseResp> {

	private static final String PATH = "/HAS/SetTheAlarm";

	private String mSnsId;
	private String mSessionId;
	private String mStationId;

	/**
	 * The class owns this list; setAlarm replaces its contents instead of keeping the caller's
	 * list.
	 */
	private List<Alarm> mList = new ArrayList<Alarm>();

	public AlarmClockForSetRequest(String snsId,String sessionId, String stationId, RequestCallback<MojiBaseResp> callback) {
		super(PATH, callback);
		mSnsId=snsId;
		mSessionId=sessionId;
		mStationId=stationId;
	}

	
	/**
	 * Replaces any earlier alarms, and setParams reads whatever was set last; a null argument
	 * throws from addAll.
	 */
	public void setAlarm(List<Alarm> alarms) {
		mList.clear();
		mList.addAll(alarms);
	}

	@Override
	protected MojiRequestParams setParams() {
		MojiRequestParams params = new MojiRequestParams();
		params.put("sns-id", mSnsId);
		params.put("session-id", mSessionId);
		params.put("station-id", mStationId);
		StringBuilder times = new StringBuilder("");
		StringBuilder loops = new StringBuilder("");
		StringBuilder isLimits = new StringBuilder("");
		StringBuilder powers = new StringBuilder("");

		int count = mList.size();
		for (int i = 0; i < count; i++) {
			Alarm data = mList.get(i);
			times.append(data.t);
			loops.append(data.l);
			isLimits.append(data.il);
			powers.append(data.p);
			// Commas go only between items: alarms with t 420 and 480 give times "420,480".
			if (i < count - 1) {
				times.append(",");
				loops.append(",");
				isLimits.append(",");
				powers.append(",");
			}

		}

		// With no alarms, none of the four lists is sent and only the three ids go out.
		if (count != 0) {
			params.put("times", times);
			params.put("loop", loops);
			params.put("isLimit", isLimits);
			params.put("power", powers);

		}

		return params;
	}

	@Override
	protected MojiBaseResp parseJson(String jsonString) throws Exception {
		return new Gson().fromJson(jsonString, MojiBaseResp.class);
	}
}
