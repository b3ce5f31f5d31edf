/*
 * Shows the "my" page, a local HTML file, in a WebView taken from WebViewPool and added to the
 * layout's FrameLayout. The WebView is built and loaded once, on the first initWebview call from
 * onViewCreated. Later calls made when the fragment is shown find it already set and do nothing,
 * so the page is not reloaded. synLoad passes data to the page's miotBaseReceiverContainerData
 * function on the UI thread.
 */
package com.lanvirel.android.smarthome.house.activity.fragment;

import android.os.Bundle;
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

public class MmwMyFragment extends BaseFragment<LoadingPresenter,LoadingModel> {

    /**
     * Null until the first initWebview call; after that it keeps the same pooled instance for the
     * fragment's life.
     */
    WebView mWalkView;

    @ViewInject(R.id.xWalkView)
    FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebview();
    }

    public void initWebview() {
        // 尚未创建WebView时在容器里建一个并加载“我的”页面
        if (mWalkView == null) {
            mWalkView = WebViewPool.getInstance().getWebView();
            frameLayout.addView(mWalkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mWalkView.setWebViewClient(new WebViewClient());
            mWalkView.setWebChromeClient(new WebChromeClient());
            // Page scripts call FrameworkJavascriptImpl through the name evrivex_js_framework.
            mWalkView.addJavascriptInterface(new FrameworkJavascriptImpl(getActivity(), mWalkView), "evrivex_js_framework");
            mWalkView.loadUrl("file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/miot-my-index.html");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility follows the hidden flag; initWebview afterwards only acts if no WebView
        // exists yet.
        mWalkView.setVisibility(hidden?View.GONE:View.VISIBLE);

        if(!hidden){
            initWebview();
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void synLoad(final String value) {
        super.synLoad(value);
        // Posted to the UI thread because WebView calls must run there; Gson makes value a quoted,
        // escaped JS string argument, e.g. a"b becomes "a\"b".
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWalkView.loadUrl("javascript:miotBaseReceiverContainerData("+new Gson().toJson(value)+")");
            }
        });
    }
}
