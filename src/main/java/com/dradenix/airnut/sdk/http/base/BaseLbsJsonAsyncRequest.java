/*
 * Base for LBS host requests, which are posted as a JSON body. postParams wraps the common
 * parameters under "common" and setParams' fields under "params". doPost sends that text with a
 * JSON content type to the URL with the host in front, and setUrl can replace that URL.
 */
package com.dradenix.airnut.sdk.http.base;

import com.dradenix.airnut.sdk.utils.MojiLog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseLbsJsonAsyncRequest<T extends MojiBaseResp> extends BaseAsyncRequest<T> {

    private static final String HOST = System.getProperty("moji.lbs.url", "http://lbs.service.example");
    private String mUrl;


    public BaseLbsJsonAsyncRequest(final String url, final RequestCallback<T> callback) {
        // The base class stores the bare path; only this mUrl, which doPost here uses, carries the
        // host.
        super(url, callback);
        this.mUrl = HOST + url;
    }

    @Override
    void doPost() {
        CLIENT.post(null, this.mUrl, postParams(), "application/json; charset=utf-8", this.setResponseHandler());
    }

    protected void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    protected HttpEntity postParams() {
        HttpEntity ret = null;
        try {
            // raw json string
            MojiRequestParams p = this.setParams();
            JSONObject all = new JSONObject();
            all.put("common", MojiRequestParams.getCommParam());
            all.put("params", p.toJSONObject());
            ret = new StringEntity(all.toString(), "utf-8");
            MojiLog.i("BaseLbsJsonAsyncRequest", "request params " + all.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
