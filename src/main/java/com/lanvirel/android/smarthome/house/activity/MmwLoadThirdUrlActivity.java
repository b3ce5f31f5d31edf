/*
 * Hosts a web page in a WebView and connects it to native payment, photo upload and navigation
 * features. Page scripts call the "evrivex_js_framework" bridge with JSON commands; the bridge
 * starts payments, camera or gallery picks, or title-bar and page-state changes. Replies go back
 * through synLoad or synLoadPay, which run a global JavaScript function with a JSON string. Work
 * that starts on bridge, SDK or background threads is sent to mHandler, using message codes 90000,
 * 10003, 9003 and 10002, so that view changes happen on the UI thread. The page tells the activity
 * whether it is a main page or a detail page, and this state decides whether Back closes the
 * activity or asks the page to go back.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.cjt2325.cameralibrary.util.ImageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.framework.HomePlane;
import com.lanvirel.android.smarthome.house.activity.framework.EvrivexPay;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.callback.PayCallBack;
import com.lanvirel.android.smarthome.house.pay.AliPay;
import com.lanvirel.android.smarthome.house.pay.ParameterConfig;
import com.lanvirel.android.smarthome.house.pay.PayResult;
import com.lanvirel.android.smarthome.house.pay.WeChatPay;
import com.lanvirel.android.smarthome.house.util.AndroidWebJsonUtil;
import com.lanvirel.android.smarthome.house.util.HttpUtils;
import com.lanvirel.android.smarthome.house.util.JsonUtils;
import com.lanvirel.android.smarthome.house.util.PostFile;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Activity that builds a new WebView for the URL passed in the "url" extra. It also receives
 * results from the HTTP order call, the Alipay SDK and WeChat Pay through the three interfaces it
 * implements.
 */
@ContentView(R.layout.activity_loading_url)

public class MmwLoadThirdUrlActivity extends BaseActivity implements HttpUtils.HttpCallBack, PayCallBack, WeChatPay.WeChatPayUIListener {
    private boolean isLoadState = true;
    private final int HOME_JS_CODE_ALIPAY = 10000;//支付宝支付
    private final int HOME_JS_CODE_WXPAY = 10001;//微信支付
    /**
     * Equals the 10002 that the titleState bridge command sends, so the handler's case for this
     * constant picks up those messages.
     */
    private final int HOME_JS_CODE_TITLESTATE = 10002;//title状态
    private String WXAPPID = "YOUR_WX_APP_ID";
    @ViewInject(R.id.activity_load_url_web)
    FrameLayout mViewParent;
    @ViewInject(R.id.activity_load_url_tiltle_text)
    TextView title;
    @ViewInject(R.id.load_url_rl_tip)
    RelativeLayout load_url_rl_tip;
    @ViewInject(R.id.loading_url_rl_fail)
    RelativeLayout rl_fail;
    /**
     * Created in code and replaced by each initWebView call, so it is null until the first
     * initWebView call and not injected like the fields around it.
     */
    WebView xWalkView;
    @ViewInject(R.id.loading_url_rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.advertising_progress)
    ProgressBar advertising_progress;
    @ViewInject(R.id.load_url_iv_gif)
    ImageView load_url_iv_gif;
    private String tilteText = "";
    private String loadUrl = "";//加载的链接
    /**
     * Set by onReceivedError when a main-frame load fails, and reloaded by loadAgain when the
     * failure panel is tapped.
     */
    private String loadFailUrl = "";//加载失败的链接
    /**
     * Written from the bridge's registerPage command and read by onBackPressed: false sends Back
     * to finish(), true forwards Back to the page.
     */
    private boolean isMainOrChild = false;//判断主页还是详情页 false为主页 true为详情页
    private String mPath = "";//图片路径
    private String lastUrl = "";

    /**
     * Stores this activity as the shared context before initData, because initWebView and the
     * Glide calls use that context. It also sets a white status bar with dark icons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Reads the "url" and "title" extras, shows the title, then loads the page. Without a
     * non-empty "url" extra, loadUrl stays "" and that empty string is what the WebView is asked
     * to load.
     */
    private void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            loadUrl = getIntent().getStringExtra("url");
        }
        tilteText = getIntent().getStringExtra("title");
        try {
            // Decodes twice so that a URL encoded two times comes out plain. For example "%2520"
            // becomes "%20" after the first pass and a space after the second. A URL encoded only
            // once is unchanged by the second pass unless it still contains escape sequences.
            loadUrl = URLDecoder.decode(loadUrl, "UTF-8");
            loadUrl = URLDecoder.decode(loadUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        title.setText(tilteText);
        initWebView(loadUrl);

        // Registers the WeChat app id and makes this activity the WeChatPay UI listener, so WeChat
        // payment results arrive in weChatPayListener.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(ParameterConfig.WX_APP_ID);
        WeChatPay.setWeChatPayUIListener(this);

    }

    /**
     * Slides the title bar vertically for 500 ms. The handler changes its visibility after the
     * same 500 ms delay, so the bar appears or disappears only when the slide ends.
     */
    private void initAnimatation(boolean isShow) {
        float scale = AutoUtils.getPercentHeight1px();

        // The offset is 90 scaled pixels. With a scale of 2, isShow=true moves the bar from 0 to
        // -180 (up and out), and isShow=false moves it from -180 to 0 (down into place).
        Animation animation = new TranslateAnimation(0, 0, isShow?0:-90 * scale, isShow?-90 * scale:0);
        animation.setDuration(500);//持续时间
        rl_title.setAnimation(animation);
    }

    @Event(value = {R.id.load_url_log_back}, type = View.OnClickListener.class)
    private void tvBack(View view) {
        this.finish();
    }

    //加载失败点击事件
    @Event(value = {R.id.loading_url_lin_layout}, type = View.OnClickListener.class)
    private void loadAgain(View view) {
        // Retry after a failure: hides the failure panel and rebuilds the WebView on the URL that
        // failed. If no failure was recorded yet, loadFailUrl is still "".
        rl_fail.setVisibility(View.GONE);
        xWalkView.setVisibility(View.VISIBLE);
        initWebView(loadFailUrl);
    }

    //初始化WebView的一些属性
    private void initWebView(String path) {
        // Removes and destroys any previous WebView first, so a retry never leaves two WebViews in
        // the parent or keeps the old one's page and history.
        if (xWalkView != null) {
            mViewParent.removeView(xWalkView);
            xWalkView.destroy();
        }
        xWalkView = new WebView(context);
        WebSettings webSettings = xWalkView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//混合模式
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        xWalkView.setLayoutParams(params);

        webSettings.setJavaScriptEnabled(true); // 设置支持android 中的JS
        webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setBlockNetworkImage(false);  // 解决图片不显示
        webSettings.setSupportZoom(true);//启动放大缩小
        webSettings.setBuiltInZoomControls(true);//设置缩放按钮
        webSettings.setDisplayZoomControls(true);//显示原生的缩放控件
        webSettings.setAllowUniversalAccessFromFileURLs(true);//是否允许通过file url加载的Javascript读取其他的本地文件
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("UTF-8");//设置默认编码格式
        // Together with the disabled app cache, every load goes to the network rather than to
        // cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//加载方式
        webSettings.setAppCacheEnabled(false);
        // This later call overrides the setSupportZoom(true) above, so the page ends up with zoom
        // support off.
        webSettings.setSupportZoom(false);
        //设置WebView是否允许通过file url加载的Javascript读取全部资源
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        //设置是否允许JavaScript脚本在Window.open（）上自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//混合模式
        }
        //绑定重写WebViewClient回调，用来完成自己的逻辑：
        xWalkView.setWebViewClient(new PayWebViewClinet());
        // The chrome client only feeds load progress to the progress bar. Its alert, confirm and
        // prompt overrides return the default behaviour unchanged.
        xWalkView.setWebChromeClient(new WebChromeClient() {

            //回调方法提供给宿主应用程序当前加载器的百分比。
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (advertising_progress != null) {
                    advertising_progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            //android和js交互时，使用window.confirm提示弹出框
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            //android和js交互时，使用window.prompt提示弹出框
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }


        });
        //启动与H5 js交互
        xWalkView.requestFocus();
        mViewParent.addView(xWalkView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Page scripts reach the bridge's @JavascriptInterface methods under this name. The bridge
        // is added before loadUrl, so the first page loaded can already use it.
        xWalkView.addJavascriptInterface(new EvrivexMJNativeH5(), "evrivex_js_framework");
        xWalkView.loadUrl(path);
    }

    //微信支付
    @Override
    public void weChatPayListener(int error, String errorMessage, String payMessage) {
        // Turns a WeChat Pay result into the same JSON envelope payState builds. Error 0 becomes
        // resultCode "1"/"success", and any other value becomes "0"/"fail". The message goes
        // through mHandler, so it reaches the page on the UI thread even when the SDK calls from
        // elsewhere.
        Map<String, String> data = new HashMap();
        Map<String, Object> container = new HashMap();
        Map<String, Object> containerData = new HashMap();
        container.put("container", "reservationRes");
        // Every message carries a fresh random UUID as its seq value, so the page gets a new
        // sequence id each time.
        container.put("seq", UUID.randomUUID());
        containerData.put("code", "aliPayRes");
        Gson gson = new Gson();
        Message message = new Message();

        message.what = 90000;
        switch (error) {
            case 0:
                data.put("resultCode", "1");
                data.put("resultMsg", "success");
                data.put("resultData", "");
                containerData.put("data", data);
                container.put("containerData", containerData);
                message.obj = gson.toJson(container);
                break;
            default:
                data.put("resultCode", "0");
                data.put("resultMsg", "fail");
                data.put("resultData", "");
                containerData.put("data", data);
                container.put("containerData", containerData);
                message.obj = gson.toJson(container);
                break;
        }
        mHandler.sendMessage(message);
    }

    //重写手机返回键
    @Override
    public void onBackPressed() {
        // On a main page Back closes the activity. On a detail page it sends a
        // baseService/returnPage message and leaves the page to go back itself, so the activity
        // stays open.
        if (!isMainOrChild) {
            this.finish();
        } else {
            //详情页时通知H5返回上一页
            Map<String, Object> returnMap = new HashMap<>();
            returnMap.put("container", "baseService");
            returnMap.put("seq", UUID.randomUUID());
            Map<String, String> codeMap = new HashMap<>();
            codeMap.put("code", "returnPage");
            returnMap.put("containerData", codeMap);
            synLoad(JsonUtils.objectToJson(returnMap));

        }
    }

    //支付宝
    @Override
    public void payState(String payType, Map<String, String> result) {
        // Alipay SDK result: only resultStatus "9000" is reported as success (resultCode "1"), and
        // every other status, including a null one, is reported as "0"/"fail". The envelope
        // matches weChatPayListener's, including code "aliPayRes".
        PayResult payResult = new PayResult(result);
        String resultInfo = payResult.getResult();//同步返回需要验证的信息
        Log.e("aliPay", resultInfo);
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        Map<String, String> data = new HashMap();
        Map<String, Object> container = new HashMap();
        Map<String, Object> containerData = new HashMap();
        container.put("container", "reservationRes");
        container.put("seq", UUID.randomUUID());
        containerData.put("code", "aliPayRes");
        Gson gson = new Gson();
        Message message = new Message();
        message.what = 90000;
        if (TextUtils.equals(resultStatus, "9000")) {
            data.put("resultCode", "1");
            data.put("resultMsg", "success");
            data.put("resultData", "");
            containerData.put("data", data);
            container.put("containerData", containerData);
            message.obj = gson.toJson(container);
        } else {
            data.put("resultCode", "0");
            data.put("resultMsg", "fail");
            data.put("resultData", "");
            containerData.put("data", data);
            container.put("containerData", containerData);
            message.obj = gson.toJson(container);
        }
        mHandler.sendMessage(message);
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the activity,
     * which is the main thread in Android. Senders on bridge, SDK and AsyncTask threads therefore
     * get their work run on the UI thread.
     */
    @NonNull
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 90000 carries a finished JSON string for the page.
                case 90000:
                    synLoad(msg.obj.toString());
                    break;

                // 10003 comes from the bridge's buy command and shows the waiting dialog.
                // httpResult later dismisses it.
                case 10003:
                    showDialog();
                    break;
                // 9003 comes from MyAnyTask once the upload is done. The dialog is always
                // dismissed, but the page is only notified for a non-empty response, and a parse
                // failure there is only logged.
                case 9003:
                    dissMessDialog();
                    String res = msg.obj.toString();
                    Log.e("--", res);
                    if (!res.isEmpty()) {
                        try {
                            notifyUploadFile(res);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case HOME_JS_CODE_TITLESTATE:
                    //设置title栏
                    if ("show".equals(msg.obj.toString())) {
                        initAnimatation(false);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rl_title.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    } else {
                        initAnimatation(true);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rl_title.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the response to the buy order POST. resultCode "1" with a payType starts a payment:
     * "aliPay" goes to AliPay and any other type to WeChatPay. A missing resultCode, another
     * resultCode or bad JSON only shows a toast.
     */
    @Override
    public void httpResult(int type, @NonNull String string) {
        Log.e("string", string);
        dissMessDialog();
        if (string.isEmpty()) {
            ToastUtil.alert(context, getString(R.string.t_loading_net_error));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(string);
                if (jsonObject != null) {
                    if (!jsonObject.isNull("resultCode")) {
                        if (jsonObject.getString("resultCode").equals("1")) {
                            // The "data" value is read as a string and parsed again, so it may be
                            // either a nested object or a JSON string that contains one.
                            JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                            if (!dataObject.isNull("payType")) {
                                if (dataObject.getString("payType").equals("aliPay")) {
                                    AliPay aliPay = new AliPay(this, this);
                                    aliPay.pay(dataObject.getString("payRequestParmas"));
                                } else {
                                    // If starting WeChat Pay throws, the page is still sent a fail
                                    // envelope through weChatPayListener(-1), so it gets an
                                    // answer.
                                    try {
                                        WeChatPay weChatPay = WeChatPay.getInstance();
                                        weChatPay.pay(this, dataObject.getString("appid"), dataObject.getString("payRequestParmas"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.alert(context, getString(R.string.t_loadThirdurl_pay_fail));
                                        weChatPayListener(-1, "fail", "");
                                    }
                                }
                            }
                        } else {
                            ToastUtil.alert(context, jsonObject.getString("resultMsg"));
                        }
                    } else {
                        ToastUtil.alert(context, getString(R.string.t_loadThirdurl_pay_fail));
                    }

                }
            } catch (JSONException e) {
                ToastUtil.alert(context, getString(R.string.t_loadThirdurl_pay_data_error));
                e.printStackTrace();
            }
        }
    }

    //把数据回传给H5
    private boolean synLoad(final String value) {
        // Sends a JSON string to the page's miotBaseReceiverContainerData function. It returns
        // true as soon as the call is posted to the UI thread, not when the script has run.
        Log.e("value", value);
        boolean success;
        try {
            // Backslashes are escaped before quotes so the backslashes added for quotes are not
            // doubled. For example, it's becomes it\'s, and a\' becomes a\\\' which the script
            // reads back as a\'.
            final String escaped = value.replace("\\", "\\\\").replace("'", "\\'");
            // WebView methods must run on the UI thread, and callers include the bridge and SDK
            // threads.
            runOnUiThread(new Runnable() {
                public void run() {
                    xWalkView.loadUrl("javascript:miotBaseReceiverContainerData('" + escaped + "')");
                }
            });
            success = true;
        } catch (Exception e2) {
            e2.printStackTrace();
            success = false;
        }
        return success;
    }

    //联动支付回调
    public boolean synLoadPay(final String value) {
        // Like synLoad, but targets evrivexPayMobleToH5OnReceiver and skips the call when no
        // WebView exists yet. It is public and is called by the alipays: interception in
        // PayWebViewClinet through a cast of the view's context.
        boolean success = false;
        try {
            final String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
            runOnUiThread(new Runnable() {
                public void run() {
                    if (xWalkView != null) {
                        xWalkView.loadUrl("javascript:evrivexPayMobleToH5OnReceiver('" + escaped + "')");
                    }
                }
            });
            success = true;
        } catch (Exception e2) {
        }
        return success;
    }

    /**
     * Destroys the WebView and dismisses any waiting dialog before the base class tears down the
     * activity.
     */
    protected void onDestroy() {
        if (xWalkView != null) {
            xWalkView.destroy();
        }
        dissMessDialog();
        super.onDestroy();
    }

    //主要js交互类
    private class EvrivexMJNativeH5 {
        /**
         * Bridge object exposed to page scripts. Its methods run on a WebView thread rather than
         * the UI thread, so view changes are sent through mHandler or runOnUiThread.
         */
        public EvrivexMJNativeH5() {
        }

        /**
         * Dispatches on the command type that HomePlane reads from the JSON. The returned string
         * is the direct reply to the script. Commands that finish later (buy, photos) return ""
         * and answer afterwards through synLoad, and an unknown type also returns "".
         */
        @JavascriptInterface
        public String miotBaseSendContainerData(String data) throws Exception {
            String result = "";
            String type = HomePlane.getInstance().homeJavaScript(data);
            String seq = HomePlane.getInstance().getJavaScriptSqe(data);
            switch (type) {
                case "buy":
                    //支付凭借订单中的参数
                    try {
                        // The dialog is shown through the handler because this method is not on
                        // the UI thread. The order response then arrives in httpResult, which
                        // opens the payment SDK.
                        mHandler.sendEmptyMessage(10003);
                        String json = AndroidWebJsonUtil.getBuyResData(data, sharedPreferencesUtil.getCu().getId());
                        HttpUtils.getInstance().httpPost(application.appUser.getAppConfig().getPostUrl(), json);
                        HttpUtils.getInstance().setHttpCallBack(MmwLoadThirdUrlActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "registerPage":
                    // Reads containerData.data.pageIndex. "mainPage" marks a main page and any
                    // other value a detail page. A missing key throws a JSONException out of the
                    // bridge call.
                    String pageIndex = new JSONObject(data).getJSONObject("containerData").getJSONObject("data").getString("pageIndex");
                    if (pageIndex.equals("mainPage")) {
                        isMainOrChild = false;
                    } else {
                        isMainOrChild = true;
                    }
                    break;
                case "finishThirdUrl":
                    String urlState = new JSONObject(data).getJSONObject("containerData").getJSONObject("data").getString("urlState");
                    // Only urlState "finish" closes the activity and builds the reply with the
                    // request's seq. Any other value returns "".
                    if ("finish".equals(urlState)) {
                        //设置返回
                        finish();
                        result = AndroidWebJsonUtil.getFinishThirdUrlRes(seq);
                    }

                    break;
                case "titleState":
                    // The state string is passed to the handler for the slide animation, and the
                    // reply echoes the same state and seq to the script at once.
                    String state = new JSONObject(data).getJSONObject("containerData").getJSONObject("data").getString("state");
                    Message msg = Message.obtain();
                    msg.what = 10002;
                    msg.obj = state;
                    mHandler.sendMessage(msg);
                    result = AndroidWebJsonUtil.getTitleStateRes(state, seq);
                    break;
                case "takingPictures":
                    //拍照
                    Intent intent = new Intent(MmwLoadThirdUrlActivity.this, CamerPhotoActivity.class);
                    // Request code 9002 is matched in onActivityResult, where the returned file
                    // path is uploaded.
                    startActivityForResult(intent, 9002);
                    break;
                case "photoAlbum":
                    //从相册读取
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Gallery pick with request code 8001. The chosen image is compressed, saved
                    // and uploaded in onActivityResult.
                    startActivityForResult(pickIntent, 8001);
                    break;
                // 获取帮你生活参数
                case "getHelpLifeData":
                    result = HomePlane.getHelpLifeJson(data);
                    break;
            }
            return result;
        }

        /**
         * Starts the EvrivexPay flow on a new thread and returns "" at once, so the script is not
         * blocked. Errors thrown by that flow are only logged.
         */
        @JavascriptInterface
        public String evrivexPayH5ToMoblieOnReceiver(final String data) throws Throwable {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EvrivexPay.getInstance().init(MmwLoadThirdUrlActivity.this, data);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }).start();
            return "";
        }
    }

    /**
     * Handles camera (9002) and gallery (8001) results. Both end in MyAnyTask with the file keyed
     * by its name and the cuId parameter, and both answer the page as takingPicturesRes through
     * notifyUploadFile. A cancelled result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //拍照图片
        if (requestCode == 9002 && resultCode == RESULT_OK) {
            // The camera screen returns the saved image's absolute path in the "path" extra.
            mPath = data.getStringExtra("path"); //mPath=图片的绝对路径
            File file = new File(mPath);
            if (file != null) {
                Map<String, File> fileMap = new HashMap<String, File>();
                fileMap.put(file.getName(), file);
                Map<String, String> parmas = new HashMap<String, String>();
                parmas.put("cuId", sharedPreferencesUtil.getCu().getId());
                // The dialog shown here is dismissed by the handler's 9003 case once the upload
                // finishes.
                showDialog();
                new MyAnyTask(fileMap).execute(parmas);
            } else {
                ToastUtil.alert(context, "文件上传失败");
            }
        }
        //相册图片
        if (requestCode == 8001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                showDialog();
                Uri uri = data.getData();
                // Reads the file path from the MediaStore DATA column of the picked content Uri.
                // The path is copied out before the cursor is closed.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Map<String, File> fileMap = new HashMap<String, File>();
                    // A picked item without a file path closes the dialog and shows an error, and
                    // nothing is uploaded.
                    if (picturePath == null) {
                        dissMessDialog();
                        ToastUtil.alert(context, "上传文件失败");
                    } else {
                        // The picked image is decoded and re-saved through FileUtil.saveBitmap
                        // under "MiotAllHouse/image", and the saved copy is uploaded instead of
                        // the original file.
                        Bitmap bitmap = ImageUtils.getimage(picturePath);
                        String filename = FileUtil.saveBitmap("MiotAllHouse/image", bitmap);
                        File bitmapFile = new File(filename);
                        if (bitmapFile != null) {
                            fileMap.put(bitmapFile.getName(), bitmapFile);
                        }
                        Map<String, String> parmas = new HashMap<String, String>();
                        parmas.put("cuId", sharedPreferencesUtil.getCu().getId());
                        new MyAnyTask(fileMap).execute(parmas);
                    }
                } else {
                    // An empty or missing cursor closes the dialog without uploading or notifying
                    // the page.
                    if (cursor != null) {
                        cursor.close();
                    }
                    dissMessDialog();
                }
            }

        }
    }

    /**
     * Uploads the given files with the parameter map on a background thread. It reports through
     * mHandler (9003) rather than onPostExecute.
     */
    class MyAnyTask extends AsyncTask<Map<String, String>, Void, String> {
        Map<String, File> map = null;

        public MyAnyTask(Map<String, File> map) {
            this.map = map;
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String result = "";
            try {
                // The upload URL can be overridden with the "upload.share.url" system property. On
                // an IOException the result stays "", which the handler treats as nothing to
                // report.
                result = PostFile.post(System.getProperty("upload.share.url", "http://files.example/operator/opApplicationController/uploadSharefile.do"), params[0], map);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Sent in every case, including failure, so the waiting dialog is always dismissed.
            Message message = new Message();
            message.obj = result;
            message.what = 9003;
            mHandler.sendMessage(message);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Converts the upload server's JSON reply into a takingPicturesRes envelope and sends it to
     * the page with the current cuId. Each top-level key is copied as a string, except "data",
     * which is turned into a list.
     */
    void notifyUploadFile(@NonNull String content) throws Exception {
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> container = new HashMap<String, Object>();
        Map<String, Object> containerData = new HashMap<String, Object>();
        // As a regex, backslash-newline matches a literal newline, so all newline characters are
        // removed before parsing.
        String json = content.replaceAll("\\\n", "");
        JSONObject jsonObject = new JSONObject(json);
        Map<String, Object> toNotiyH5 = new HashMap<String, Object>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            //获取多个图片
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("data")) {
                    ArrayList<Object> objects = new ArrayList<>();
                    // "data" may be an array or a string holding one, because getString returns an
                    // array's JSON text. An empty string gives an empty list, and text that is not
                    // an array throws.
                    if (!jsonObject.getString("data").equals("")) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString(key));
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                objects.add(jsonArray.get(i));
                            }
                        }
                    }
                    toNotiyH5.put(key, objects);
                } else {
                    // org.json's getString turns non-string values into text, so a number 1 is
                    // sent on as "1".
                    toNotiyH5.put(key, jsonObject.getString(key));
                }
            }
        }
        // Unlike the payment replies, this envelope uses container "firstConfig" and code
        // "takingPicturesRes".
        container.put("container", "firstConfig");
        container.put("seq", UUID.randomUUID());
        containerData.put("code", "takingPicturesRes");
        data.put("cuId", sharedPreferencesUtil.getCu().getId());
        data.put("content", toNotiyH5);
        containerData.put("data", data);
        container.put("containerData", containerData);
        Gson gson = new Gson();
        synLoad(gson.toJson(container));
    }
    //WebView回调
    class PayWebViewClinet extends WebViewClient {
        //开始加载WEB
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page load shows the WebView, the loading tip, the progress bar and the
            // animated GIF. onPageFinished hides them again.
            if (load_url_rl_tip != null) {
                if (xWalkView.getVisibility() == View.GONE) {
                    xWalkView.setVisibility(View.VISIBLE);
                }
                if (load_url_rl_tip.getVisibility() == View.GONE) {
                    load_url_rl_tip.setVisibility(View.VISIBLE);
                }
            }
            if (advertising_progress.getVisibility() == View.GONE) {
                advertising_progress.setVisibility(View.VISIBLE);
            }
            if (load_url_iv_gif != null) {
                load_url_iv_gif.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.mipmap.url_tip)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(load_url_iv_gif);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any request with a certificate error is cancelled, so such a page does not load.
            handler.cancel();
        }

        //失败
        @Override
        public void onReceivedError(
                WebView view, WebResourceRequest request,
                WebResourceError error) {

            // Only main-frame errors switch to the failure panel and record the URL for retry.
            // Failing sub-resources such as images are ignored.
            if (request.isForMainFrame()) {
                loadFailUrl = request.getUrl().toString();
                rl_fail.setVisibility(View.VISIBLE);
                xWalkView.setVisibility(View.GONE);
            }
            super.onReceivedError(view, request, error);

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        /**
         * Hides the loading indicators and makes sure the WebView is visible once a page finishes.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (load_url_rl_tip != null) {
                if (load_url_rl_tip.getVisibility() == View.VISIBLE) {
                    load_url_rl_tip.setVisibility(View.GONE);
                }
            }
            if (advertising_progress.getVisibility() == View.VISIBLE) {
                /**
                 * 隐藏该组件
                 */
                advertising_progress.setVisibility(View.GONE);
            }
            if (load_url_iv_gif != null) {
                /**
                 * 隐藏该组件
                 */
                load_url_iv_gif.setVisibility(View.GONE);
                Glide.with(context)
                        .load(R.mipmap.url_tip)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(load_url_iv_gif);
            }
            if (xWalkView.getVisibility() == View.GONE) {
                xWalkView.setVisibility(View.VISIBLE);
            }
        }

        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view, WebResourceRequest request) {
            // Returning true means the WebView never navigates on its own. Ordinary URLs are
            // loaded again explicitly, and alipays: URLs are handed to the Alipay SDK instead.
            String url = request.getUrl().toString();//获取加载url
            Log.e("url", url);
            if (url.startsWith("alipays:")) {
                final Activity context = (Activity) view.getContext();
                PayTask task = new PayTask(context);
                // The SDK is given the page's current URL (view.getUrl()), not the alipays: URL
                // that was intercepted.
                task.payInterceptorWithUrl(view.getUrl(), true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        if (context instanceof MmwLoadThirdUrlActivity) {
                            String errorCode;
                            // In this path success is errorCode "0" (from SDK code "9000"), the
                            // opposite of payState's resultCode "1". The page's return URL is
                            // passed back under data.
                            if (TextUtils.equals("9000", result.getResultCode())) {
                                errorCode = "0";
                            } else {
                                errorCode = "1";
                            }
                            Map<String, Object> container = new HashMap<String, Object>();
                            Map<String, Object> containerData = new HashMap<String, Object>();
                            Map<String, Object> data = new HashMap<>();
                            String resultMessage = TextUtils.equals("0", errorCode) ? "success" : "fail";
                            data.put("errorCode", errorCode);
                            data.put("errorMessage", resultMessage);
                            data.put("data", result.getReturnUrl());
                            containerData.put("code", "zhujiaServiceRes");
                            containerData.put("payType", "aliPay");
                            containerData.put("data", data);
                            container.put("container", "payment");
                            container.put("seq", UUID.randomUUID());
                            container.put("containerData", containerData);
                            GsonBuilder builder = new GsonBuilder();
                            //不对HTML字符转义
                            builder.disableHtmlEscaping();
                            builder.create().toJson(container);
                            ((MmwLoadThirdUrlActivity) context).synLoadPay(builder.create().toJson(container));
                        }
                    }
                });
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }

    /**
     * Handles the two header buttons. When the failure panel has hidden the WebView, either button
     * closes the activity through finishAct.
     */
    @Event(value = {R.id.loading_url_log_back, R.id.loading_url_actionbar_return}, type = View.OnClickListener.class)
    private void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.loading_url_log_back:
                // This button only moves forward in the WebView history and does nothing when
                // there is no forward entry.
                if (xWalkView.getVisibility() == View.VISIBLE) {
                    if (xWalkView.canGoForward()) {
                        xWalkView.goForward();
                    }
                } else {
                    finishAct();
                }
                break;

            case R.id.loading_url_actionbar_return:
                if (xWalkView.getVisibility() == View.VISIBLE) {
                    // Goes back in the page history when possible. At the first entry it clears
                    // the history and closes the activity.
                    if (xWalkView.canGoBack()) {
                        xWalkView.goBack();
                    } else {
                        xWalkView.clearHistory();
                        finishAct();
                    }
                } else {
                    finishAct();
                }
                break;
        }
    }
}
