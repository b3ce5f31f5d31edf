/*
 * Base for all requests, which go out through one shared loopj AsyncHttpClient. A subclass
 * supplies its parameters, its HTTP method and a JSON parser. doRequest picks doGet or doPost by
 * that method. The handler built here logs the raw body, runs the subclass parser, and forwards
 * the result or the error to the RequestCallback.
 */
package com.dradenix.airnut.sdk.http.base;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.dradenix.airnut.sdk.utils.MojiLog;

import org.apache.http.Header;

abstract class BaseAsyncRequest<T> {

    private static final int DEFAULT_TIMEOUT = 30000;
    private String mUrl;
    private RequestCallback<T> mCallback;
    /**
     * Static, so every request in the process shares this client and its settings.
     */
    static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    public BaseAsyncRequest(final String url) {
        this(url, null, DEFAULT_TIMEOUT);
    }


    public BaseAsyncRequest(final String url, final RequestCallback<T> callback) {
        this(url, callback, DEFAULT_TIMEOUT);
    }

    public BaseAsyncRequest(final String url, final RequestCallback<T> callback, final int timeout) {
        this.mUrl = url;
        this.mCallback = callback;
        // This sets the timeout on the shared client, so the most recently built request decides
        // it for all requests, 30000 ms by default.
        CLIENT.setTimeout(timeout);
    }

    public void setCallback(final RequestCallback<T> callback) {
        this.mCallback = callback;
    }

    public void doRequest() {
        switch (httpMethodEnum()) {
            case GET:
                doGet();
                break;
            case POST:
                doPost();
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when no callback is set, so the client then gets no handler and nothing is
     * reported back.
     */
    protected ResponseHandlerInterface setResponseHandler() {
        ResponseHandlerInterface ret = null;

        if (mCallback != null) {
            ret = new BaseJsonHttpResponseHandler<T>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
                    mCallback.onRequestSucceed(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
                    mCallback.onRequestErr(throwable);
                }

                @Override
                protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    //分段打印
                    int maxLogSize = 3000;
                    // Bodies longer than 3000 chars are logged in 3000-char pieces tagged by
                    // offset. For example, 7000 chars gives pieces at 0, 3000 and 6000, and the
                    // last piece is 1000 long.
                    if (rawJsonData.length() > maxLogSize) {
                        for (int i = 0; i < rawJsonData.length(); i += maxLogSize) {
                            if (i + maxLogSize < rawJsonData.length())
                                MojiLog.i("rescounter" + i, rawJsonData.substring(i, i + maxLogSize));
                            else
                                MojiLog.i("rescounter" + i, rawJsonData.substring(i, rawJsonData.length()));
                        }
                    } else {
                        MojiLog.i("resinfo", rawJsonData);
                    }


                    // What parseJson returns becomes the response that the library hands to
                    // onSuccess, or to onFailure as errorResponse when the call failed.
                    T r = parseJson(rawJsonData);
                    return r;
                }
            };
        }
        return ret;
    }

    protected abstract MojiRequestParams setParams();

    protected abstract HttpMethodEnum httpMethodEnum();

    protected abstract T parseJson(final String jsonString) throws Exception;

    void doPost() {
        // The base POST sends only setParams' fields as form data; the subclasses override this to
        // add common params or to send a JSON body.
        CLIENT.post(this.mUrl, this.setParams(), setResponseHandler());
        MojiLog.e("devlog", "post" + mUrl);
    }

    void doGet() {
        MojiLog.d("timelog", "TIme:doGet");
        MojiLog.e("devlog", "get" + mUrl);
        CLIENT.get(this.mUrl, this.setParams(), setResponseHandler());
    }

    void debugRequest() {
        Log.i("BaseAsyncRequest", this.mUrl + " " + this.setParams().toString());
    }

}
