/*
 * Writes a station's detection schedule to /HAS/SetCheckTime. The constructor captures the ids and
 * four schedule strings, and setParams sends them under the same snake_case keys that CheckTime
 * uses for the get reply. The reply is parsed as a bare MojiBaseResp.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class CheckTimeForSetRequest extends
        BaseHasAsyncRequest<MojiBaseResp> {
		

	private static final String URL = "/HAS/SetCheckTime";

    private String mSnsId;
    private String mSessionId;
    private String mStationId;
    private String mTime;
    private String mNightTime;
    private String mNightStart;
    private String mNightLength;
    
    /**
     * Schedule values pass through as strings with no format or range check here.
     */
    public CheckTimeForSetRequest(String snsID, String sessionID,String stationID,String time,String night_time,String night_start,String night_length, RequestCallback<MojiBaseResp> callback) {
        super(URL, callback);
        mSnsId = snsID;
        mSessionId = sessionID;
        mStationId = stationID;
        mTime = time;
        mNightTime = night_time;
        mNightStart = night_start;
        mNightLength = night_length;
    }

  
    /**
     * All seven parameters are always put, even null or empty ones, unlike the optional location
     * fields in the activation request.
     */
    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", mSnsId);
        params.put("session-id", mSessionId);
        params.put("station-id", mStationId);
        params.put("time", mTime);
        params.put("night_time", mNightTime);
        params.put("night_start", mNightStart);
        params.put("night_length", mNightLength);
        return params;
    }

    @Override
    protected MojiBaseResp parseJson(String jsonString)
            throws Exception {
        return new Gson().fromJson(jsonString, MojiBaseResp.class);
    }
    
}
