/*
 * Requests an activation value from /HAS/ApplyActivation using only sns-id and session-id. Gson
 * maps the reply onto ApplyActivationResp, whose ac string carries the result.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class ApplyActivationRequest extends
        BaseHasAsyncRequest<ApplyActivationResp> {

    private static final String URL = "/HAS/ApplyActivation";

    private String mSnsId;
    private String mSessionId;

    /**
     * Both ids are stored as given and later put without empty checks.
     */
    public ApplyActivationRequest(String snsID, String sessionID,
                                  RequestCallback<ApplyActivationResp> callback) {
        super(URL, callback);
        mSnsId = snsID;
        mSessionId = sessionID;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", mSnsId);
        params.put("session-id", mSessionId);
        return params;
    }

    @Override
    protected ApplyActivationResp parseJson(String jsonString) throws Exception {
        return new Gson().fromJson(jsonString, ApplyActivationResp.class);
    }
}
