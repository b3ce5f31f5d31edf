/*
 * Posts a request that unbinds a station on the HAS host. The constructor stores the sns, session
 * and station ids, and setParams turns them into form fields that the base class extends with
 * common parameters. The reply is read only as a MojiBaseResp for its rc status.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class UnbindStationRequest extends BaseHasAsyncRequest<MojiBaseResp> {
    private static final String TAG = "UnbindStationRequest";
    private static final String URL = "/HAS/UnbundlingStation";

    //设置参数:
    private String mSnsId;
    private String mSessionId;
    private String mStationId;

    public UnbindStationRequest(String snsID, String sessionID, String stationID, RequestCallback<MojiBaseResp> callback) {
        // Because this path does not start with http, the base class puts the HAS host in front of
        // it.
        super(URL, callback);

        this.mSnsId = snsID;
        this.mSessionId = sessionID;
        this.mStationId = stationID;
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
        return new Gson().fromJson(jsonString, MojiBaseResp.class);
    }
}
