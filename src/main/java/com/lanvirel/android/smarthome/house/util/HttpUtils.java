/*
 * Sends GET and POST requests through xUtils and reports every outcome to one shared HttpCallBack
 * as a type code plus the response text. Each request gets its own callback from resultFor, which
 * captures the type at send time. Overloads taking _type also store it in the type field, and the
 * other overloads send with that stored value. Success passes the body, while errors and
 * cancellations pass an empty string.
 */
package com.lanvirel.android.smarthome.house.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * <pre>
 *     desc   : http请求工具类
 * </pre>
 */

public class HttpUtils {
    /**
     * The instance is created eagerly when the class loads, and every caller of getInstance shares
     * its type field and callback.
     */
    @NonNull
    public static HttpUtils instance=new HttpUtils();

    /**
     * @return getInstance 获取全局对象
     */

    @NonNull
    public static synchronized HttpUtils getInstance() {
        return instance;
    }
    @Nullable
    private HttpCallBack httpCallBack=null;

    /**
     * Only one listener is held, and setting another replaces it. Responses still in flight go to
     * whichever listener is set when they arrive, since the field is read at delivery time.
     */
    public void setHttpCallBack(HttpCallBack httpCallBack){
        this.httpCallBack = httpCallBack;
    }
    /**
     * 接口返回数据
     */
    public interface HttpCallBack {
        void httpResult(int type, String result);
    }

    /**
     * Most recently set type; each response is reported with the type in effect when its request
     * was sent, and overloads without _type reuse the previous value.
     */
    private int type=0;
    /**
     * get方法获取http请求
     * @param urlNew 路径
     */
    public void httpGet(String urlNew)
    {
        RequestParams params = new RequestParams(urlNew);
        x.http().get(params,resultFor(type));
    }
    /**
     * get方法获取http请求
     * @param urlNew 路径
     */
    public void httpGet(int _type,String urlNew)
    {
        this.type=_type;
        RequestParams params = new RequestParams(urlNew);
        x.http().get(params,resultFor(_type));
    }
    /**
     * post方法获取http请求
     * @param urlNew 路径
     */
    public void httpPost(int _type,String urlNew)
    {
        this.type=_type;
        RequestParams params = new RequestParams(urlNew);
        x.http().post(params,resultFor(_type));
    }

    /**
     * post方法获取http请求
     * @param urlNew 路径
     */
    public void httpPostTest(String urlNew)
    {
        RequestParams params = new RequestParams(urlNew);
        x.http().post(params,resultFor(type));
    }

    /**
     * post方法获取http请求
     * @param urlNew 路径
     */
    public void httpPost(String urlNew,String parmas)
    {
        RequestParams params = new RequestParams(urlNew);
        // The string is sent as the raw request body.
        params.setBodyContent(parmas);
        x.http().post(params,resultFor(type));
    }

    /**
     * post方法获取http请求
     * @param urlNew 路径
     */
    public void httpPost(String urlNew, RequestParams params)
    {
        // The request goes to the URL already held inside params.
        x.http().post(params,resultFor(type));
    }

    /**
     * post方法获取http请求
     * @param urlNew 路径
     */
    public void httpPost(int _type, String urlNew, String parmas)
    {
        this.type=_type;
        RequestParams params = new RequestParams(urlNew);
        params.setBodyContent(parmas);
        x.http().post(params,resultFor(_type));
    }

    /**
     * 接收返回数据，按请求发出时的type上报
     */
    @NonNull
    private Callback.CommonCallback<String> resultFor(final int reqType) {
        return new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String s) {
                // The cached value is not passed to the listener; only onSuccess, onError and
                // onCancelled report.
                return false;
            }

            @Override
            public void onSuccess(String s) {
                // With no listener set, the response is dropped silently.
                if (httpCallBack!=null)
                    httpCallBack.httpResult(reqType,s);

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // An empty string stands for both errors and cancellations, so listeners cannot
                // tell them apart from an empty body.
                if (httpCallBack!=null)
                    httpCallBack.httpResult(reqType,"");
            }

            @Override
            public void onCancelled(CancelledException e) {
                if (httpCallBack!=null)
                    httpCallBack.httpResult(reqType,"");
            }

            @Override
            public void onFinished() {

            }
        };
    }
}
