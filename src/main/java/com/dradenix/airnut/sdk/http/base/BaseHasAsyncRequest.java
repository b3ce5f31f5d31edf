/*
 * Base for HAS host requests, which are always posted as form fields. The host comes from the
 * moji.has.url system property, with a default, and is put in front of relative paths. doPost
 * sends setParams' fields plus the common parameters that getParams adds.
 */
package com.dradenix.airnut.sdk.http.base;

public abstract class BaseHasAsyncRequest<T extends BaseResp> extends BaseAsyncRequest<T> {
    private static final String TAG = "BaseHasAsyncRequest";
    private static final String HOST = System.getProperty("moji.has.url", "http://has.service.example");
    private String mUrl;

    /**
     * ${@link BaseAsyncRequest#BaseAsyncRequest(String, RequestCallback, int)}
     */
    public BaseHasAsyncRequest(final String path) {
        super(HOST + path);
        this.mUrl = HOST + path;
    }

    /**
     * ${@link BaseAsyncRequest#BaseAsyncRequest(String, RequestCallback, int)}
     */
    public BaseHasAsyncRequest(final String path, final RequestCallback<T> callback) {
        super(path.startsWith("http") ? path : HOST + path, callback);
        if (path.startsWith("http"))
            this.mUrl = path;
        else
            this.mUrl = HOST + path;
    }

    @Override
    void doPost() {
        CLIENT.post(this.mUrl, this.getParams(), this.setResponseHandler());
    }

    @Override
    void debugRequest() {
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    protected MojiRequestParams getParams() {
        MojiRequestParams mParams = setParams();
        mParams.addCommParams();
        return mParams;
    }

}
