/*
 * Triggers an immediate detection through /HAS/DetectedImmediately. Unlike the other requests, the
 * constructor builds the parameter set once, with machine-id and type both fixed to "1", and
 * setParams returns that same object on every call. The raw reply is logged before Gson maps it
 * onto DetectResp.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.MojiLog;

public class DetectAtOnceRequest extends BaseHasAsyncRequest<DetectResp> {

    private static final String TAG = "DetectAtOnceRequest";
    private MojiRequestParams mParams;
    private static final String PATH = "/HAS/DetectedImmediately";

    public DetectAtOnceRequest(String snsID, String sessionID, String stationID, RequestCallback<DetectResp> callback) {
        super(PATH, callback);
        mParams = new MojiRequestParams();
        mParams.put("sns-id", snsID);
        mParams.put("session-id", sessionID);
        mParams.put("station-id", stationID);
        mParams.put("machine-id", "1");
        mParams.put("type", "1");
    }

    @Override
    protected MojiRequestParams setParams() {
        return mParams;
    }

    @Override
    protected DetectResp parseJson(String jsonString) throws Exception {
        MojiLog.d(TAG, " jsonString = " + jsonString);
        return new Gson().fromJson(jsonString, DetectResp.class);
    }
}
