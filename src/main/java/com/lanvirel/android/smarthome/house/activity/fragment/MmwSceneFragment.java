/*
 * Shows the scene page, a local HTML file, in a WebView from WebViewPool inside the layout's
 * FrameLayout, and forceReload can rebuild it on demand. initWebview compares the WebView's
 * current URL with the scene page. It replaces the WebView only when the view is off that page or
 * a reload is forced. synLoad sends data to the page's miotBaseReceiverContainerData function on
 * the UI thread.
 */
package com.lanvirel.android.smarthome.house.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingModel;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingPresenter;
import com.lanvirel.android.smarthome.house.base.BaseFragment;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.webview.common.FrameworkJavascriptImpl;
import com.mlink.webview.WebViewPool;

import org.xutils.view.annotation.ViewInject;

public class MmwSceneFragment extends BaseFragment<LoadingPresenter, LoadingModel> {

    WebView mWalkView;

    @ViewInject(R.id.xWalkView)
    FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common, container, false);
    }

    /**
     * The scene page loads when the view is first created (the scene tab is added shown, so it
     * gets no onHiddenChanged), again each time the fragment is shown, or when forceReload is
     * called.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebview(false);
    }

    private void initWebview(boolean isForceReload) {
        String url = "file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/miot-scene-index.html";
        String oldUrl = "";
        // 尚未创建WebView时按空地址处理
        if (mWalkView == null || TextUtils.isEmpty(mWalkView.getUrl())) {
            oldUrl = "";
        } else {
            oldUrl = mWalkView.getUrl();
        }
        // && binds tighter than ||, so the page is kept unless a reload is forced or the URL
        // neither equals nor contains the scene URL. An empty oldUrl never matches, so it always
        // loads. Example: the scene URL plus "#/list" contains it, so nothing is rebuilt.
        if (isForceReload || !TextUtils.equals(url, oldUrl) && !oldUrl.contains(url)) {
            if (mWalkView != null) {
                // The old WebView is taken out of the layout and destroyed before a new one comes
                // from the pool.
                frameLayout.removeView(mWalkView);
                mWalkView.destroy();
            }
            mWalkView = WebViewPool.getInstance().getWebView();
            frameLayout.addView(mWalkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mWalkView.requestFocus();
            mWalkView.clearFormData();
        /* 缓存状态 */
            mWalkView.clearCache(true);
            mWalkView.setWebViewClient(new WebViewClient());
            //设置支持JS
            mWalkView.setWebChromeClient(new WebChromeClient());
            //设置和本地界面交互的类
            mWalkView.addJavascriptInterface(new FrameworkJavascriptImpl(getActivity(), mWalkView),
                    "evrivex_js_framework");
            //加载场景页面
            mWalkView.loadUrl(url);
        }
    }

    /**
     * Rebuilds the WebView and loads the scene page even when that page is already showing.
     */
    public void forceReload() {
        initWebview(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // mWalkView can still be null here, so visibility is set only on an existing WebView.
        if (mWalkView != null) {
            mWalkView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }

        if (!hidden) {
            initWebview(false);
        }

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void synLoad(final String value) {
        super.synLoad(value);
        // Posted to the UI thread, where WebView calls must run; Gson quotes and escapes value so
        // it arrives as one JS string argument.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWalkView.loadUrl("javascript:miotBaseReceiverContainerData(" + new Gson().toJson(value) + ")");
            }
        });

    }
}
