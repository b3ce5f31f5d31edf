/*
 * Posts a voice broadcast command for one station to the HAS host. The station id is held as a
 * long, while the sns and session ids are strings. The reply is logged and then parsed only for
 * its base rc status.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.MojiLog;

/**
 * 语音播报
 *
 */
public class VoiceBroadcastRequest extends BaseHasAsyncRequest<MojiBaseResp> {

    private static final String PATH = "/HAS/VoiceBroadcast";

    private String mSnsId;
    private String mSessionId;
    private long mStationId;

    public VoiceBroadcastRequest(String snsId, String sessionId, long stationId, RequestCallback<MojiBaseResp> requestCallback) {
        super(PATH, requestCallback);
        this.mSnsId = snsId;
        this.mSessionId = sessionId;
        this.mStationId = stationId;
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
    protected MojiBaseResp parseJson(String jsonString) throws Exception {
        // The base handler's parseResponse has already logged this same raw text, so it shows up
        // twice in debug logs.
        MojiLog.d("VoiceBroadcastRequest"," jsonString = "+jsonString);
        return new Gson().fromJson(jsonString, MojiBaseResp.class);
    }

}
