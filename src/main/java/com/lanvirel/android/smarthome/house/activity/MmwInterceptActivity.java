/*
 * Shows a web page, taken from the intent's "url" extra, inside a WebView borrowed from
 * WebViewPool, and passes messages from native code into that page. EventBus results, framework
 * push messages, push notifications and network state all end in synLoad. synLoad escapes the text
 * and calls the page's miotBaseReceiverContainerData function on the UI thread. The activity
 * registers with EventBus in onCreate, unregisters and returns its WebView to the pool in
 * onDestroy, and rebuilds the page when a new intent arrives.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvirel.android.Result;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.framework.HomePlane;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebserviceModel;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebservicePresenter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.entity.ActivityLifecycleCallbacksImpl;
import com.lanvirel.android.smarthome.house.entity.PushBean;
import com.lanvirel.android.smarthome.house.util.JsonUtils;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.webview.common.FrameworkJavascriptImpl;
import com.mlink.webview.WebViewPool;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_intercept)
public class MmwInterceptActivity extends BaseUrlActivity<WebservicePresenter, WebserviceModel> {
    @ViewInject(R.id.activity_intercept_web)
    WebView mWalkView;

    private FrameworkJavascriptImpl mFrameworkJavascript;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        initWebview();
    }

    /**
     * webview初始化
     */
    public void initWebview() {
        String url = "";
        if(null != getIntent()){
            url = getIntent().getStringExtra("url");
        }
        if (TextUtils.isEmpty(url)) {
            // With no url there is nothing to show, so the activity closes without touching the
            // WebView.
            finishAct();
        } else {
            WebView previous = mWalkView;
            mWalkView = WebViewPool.getInstance().getWebView();
            // The pooled WebView takes the layout one's place at the same child index and with the
            // same layout params, so the screen layout is kept.
            ViewGroup parent = (ViewGroup) previous.getParent();
            parent.addView(mWalkView, parent.indexOfChild(previous), previous.getLayoutParams());
            parent.removeView(previous);
            // mFrameworkJavascript is only set further down in this method. It is therefore
            // non-null only on a repeat call, such as from onNewIntent, when the view being
            // replaced came from the pool and has to be handed back.
            if (mFrameworkJavascript != null) {
                WebViewPool.getInstance().removeWebView(previous);
            }
            mWalkView.requestFocus();//触碰屏幕获取焦点
            mWalkView.clearFormData();
            mWalkView.clearCache(true);
            mWalkView.setWebViewClient(new WebViewClient());// 不加这个网页会在默认浏览器中打开，而不是嵌入式的webview中打开
            mWalkView.setWebChromeClient(new WebChromeClient());//可以用来辅助webview加载javascript中的一些弹框等。
            mFrameworkJavascript = new FrameworkJavascriptImpl(this, mWalkView);
            mWalkView.addJavascriptInterface(mFrameworkJavascript, "evrivex_js_framework");
            mWalkView.reload();
            mWalkView.loadUrl(url);
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so initWebview reads the new url and not the one from the
        // first launch.
        setIntent(intent);//更新当前Intent
        String advertisement = "";
        if(null != intent){
            advertisement = intent.getStringExtra("advertising");
        }
        //意见反馈时加载反馈页面
        if (!TextUtils.isEmpty(advertisement)) {
            // The feedback page loads a local HTML file into the current WebView and skips the
            // view swap.
            if ("Feedback".equals(advertisement)) {
                mWalkView.loadUrl("file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/miot-my-suggest.html");
                return;
            }
        }
        //重新加载对应界面
        initWebview();
    }

    @Override
    public void initPresenter() {

    }

    /**
     * 接收框架层传回的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComonEventBus(Result firsts) {
        String loadingResult = "";
        switch (firsts.getType()) {
            case "getOutdoorAirIndex":
                loadingResult = HomePlane.getWeatherPMData(firsts.getData().toString(), true);
                break;
            case "loadPlugin":
                // Code 0 means the plugin isn't registered: the click flag is reset, a toast is
                // shown, and the method returns without sending anything to the page.
                if (firsts.getCode() == 0) {
                    //当第二次打开 在插件没有注册的情况下 显示状态切换回原来
                    MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                    ToastUtil.alert(context, getString(R.string.t_main_no_kind));
                    return;
                }
                DbModel dbModel = HomeUtils.dbModelInfo(firsts.getData().toString());
                HomePlane plane = HomePlane.getInstance();
                // After a plugin loads, synLoad still runs with an empty string, since this case
                // never sets loadingResult.
                plane.loadingPlugin(this, firsts.getCarryData().toString(), dbModel);
                break;
            default:
                if (firsts.getData() != null) {
                    loadingResult = firsts.getData().toString();
                }
                break;
        }
        synLoad(loadingResult);
    }

    /**
     * 接收Framework层消息
     */
    @Override
    protected void onReceiverPuMessage(int code, String pid, @NonNull String message) throws Exception {
        super.onReceiverPuMessage(code, pid, message);
        switch (code) {
            // Only code 1 is forwarded to the page; other codes are left to the superclass.
            case 1:
                synLoad(HomePlane.getCuToCuJson(pid, message));
                break;
            default:
                break;

        }
    }

    /**
     * 如有需要向webView注入JS代码
     */
    private boolean synLoad(final String message) {
        try {
            //转义后作为JS字符串参数传入
            final String escaped = message == null ? null : message.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Moving to the UI thread is needed because receiveJpushMsg runs on the thread that
            // posted the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWalkView.loadUrl("javascript:miotBaseReceiverContainerData('" + escaped + "')");
                }
            });
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void receiveJpushMsg(PushBean pushMsg) {
        // Notifications without an id are dropped.
        if (!TextUtils.isEmpty(pushMsg.id)) {
            synLoad(HomePlane.getInstance().getNotifyNewMsg(pushMsg.id, pushMsg.content));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //如果网页在后台则暂不处理网络状态通知
        if (ActivityLifecycleCallbacksImpl.isForeground){
            // The network state is only sent while the app is in the foreground.
            synLoad(HomePlane.getNetworkStatusJson(NetworkHelper.isConnected(context)));
        }
    }

    @Override
    public void onBackPressed() {
        mWalkView.clearHistory();
        // Outside a main or child page, back works as normal. Otherwise the page gets a
        // baseService message with the current seq and containerData code returnPage, and decides
        // how to go back itself.
        if (!mFrameworkJavascript.isMainOrChild()) {//如果不是当前主页或者子页面，直接返回
            super.onBackPressed();
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("container", "baseService");
            map.put("seq", mFrameworkJavascript.getSeq());
            HashMap<String, String> view = new HashMap<>();
            view.put("code", "returnPage");
            map.put("containerData", view);
            synLoad(JsonUtils.objectToJson(map));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != mWalkView) {
            // Hands the WebView in use back to the pool when the activity goes away.
            WebViewPool.getInstance().removeWebView(mWalkView);
        }
    }
}
