/*
 * Base for UGC host requests, which are posted as a JSON body. Both constructors put the host from
 * the moji.ugc.url property in front of the path. postParams nests the common parameters under
 * "common" and setParams' fields under "params", and doPost sends that text as application/json in
 * UTF-8.
 */
package com.dradenix.airnut.sdk.http.base;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseLiveAsyncRequest<T extends MojiBaseResp> extends
        BaseAsyncRequest<T> {
    private static final String TAG = "BaseLiveAsyncRequest";
    private static final String HOST = System.getProperty("moji.ugc.url", "http://ugc.service.example");
    private String mUrl;

    /**
     * ${@link BaseAsyncRequest#BaseAsyncRequest(String, RequestCallback, int)}
     */
    public BaseLiveAsyncRequest(final String path) {
        super(HOST + path);
        this.mUrl = HOST + path;
    }

    /**
     * ${@link BaseAsyncRequest#BaseAsyncRequest(String, RequestCallback, int)}
     */
    public BaseLiveAsyncRequest(final String path,
                                final RequestCallback<T> callback) {
        super(HOST + path, callback);
        this.mUrl = HOST + path;
    }

    @Override
    void doPost() {
        CLIENT.post(null, this.mUrl, postParams(), "application/json; charset=utf-8", this.setResponseHandler());
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    /**
     * 按照愉快的格式来提交params
     */
    protected HttpEntity postParams() {
        // Stays null if building the JSON throws; the stack trace is printed and null is returned.
        HttpEntity ret = null;
        try {
            // raw json string
            MojiRequestParams p = this.setParams();
            JSONObject all = new JSONObject();
            all.put("common", MojiRequestParams.getCommParam());
            // For a login request this params object carries login_name, login_pwd and user_type,
            // plus the profile fields when setOauthInfo was called.
            all.put("params", p.toJSONObject());
            ret = new StringEntity(all.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
