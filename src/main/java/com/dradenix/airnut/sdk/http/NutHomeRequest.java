/*
 * Posts the person-page request to the HAS host with the sns id plus the base class's common
 * parameters. The reply is mapped into NutHomeResp with Gson.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class NutHomeRequest extends BaseHasAsyncRequest<NutHomeResp> {
    private static final String URL = "/HAS/PersonPage?";
    private static final String TAG = NutHomeRequest.class.getSimpleName();
    public long sns_id;

    public NutHomeRequest(long snsId, RequestCallback<NutHomeResp> callback) {
        super(URL, callback);
        this.sns_id = snsId;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // Here the id goes in as a long, while the other HAS requests put string ids.
        params.put("sns-id", sns_id);
        return params;
    }

    @Override
    protected NutHomeResp parseJson(String jsonString) throws Exception {
        NutHomeResp resp = new Gson().fromJson(jsonString, NutHomeResp.class);
        return resp;
    }
}
