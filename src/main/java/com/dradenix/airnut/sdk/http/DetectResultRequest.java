/*
 * Builds a request to the HAS host for one station's detection result. The constructor stores the
 * account, session and station ids and a detect time; setParams turns them into form fields, which
 * the base class extends with common parameters before posting; parseJson maps the reply into
 * DetectResultResp with Gson.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class DetectResultRequest extends BaseHasAsyncRequest<DetectResultResp> {
    private static final String PATH = "/HAS/DetectResult?";

    private String mSnsId;
    private String mSessionId;
    private String mStationId;
    private long mDetectTime;


    public DetectResultRequest(String snsID, String sessionID, String stationID, long detectTime, RequestCallback<DetectResultResp> callback) {
        super(PATH, callback);
        this.mSnsId = snsID;
        this.mSessionId = sessionID;
        this.mStationId = stationID;
        this.mDetectTime = detectTime;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", mSnsId);
        params.put("session-id", mSessionId);
        params.put("station-id", mStationId);
        // The long time is turned into decimal text by string concatenation, so 1500 is sent as
        // "1500".
        params.put("detect-time", "" + mDetectTime);
        return params;
    }

    @Override
    protected DetectResultResp parseJson(String jsonString) throws Exception {
        return new Gson().fromJson(jsonString, DetectResultResp.class);
    }
}
