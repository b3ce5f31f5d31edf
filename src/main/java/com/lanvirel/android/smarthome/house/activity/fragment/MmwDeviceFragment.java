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

/**
 * Hosts a WebView inside the fragment_common layout; initPresenter here sets nothing up.
 */
public class MmwDeviceFragment extends BaseFragment<LoadingPresenter, LoadingModel> {


    /**
     * The tab's WebView. The layout's xWalkView is its container, so xUtils binds nothing here;
     * initWebview makes it when the view is created, before onHiddenChanged dereferences it.
     */
    @ViewInject(R.id.xWalkView)
    WebView mWalkView;
    public MmwDeviceFragment() {

    }

    @Override
    public void initPresenter() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWebview runs when the view is first created and again each time the fragment is
        // shown. A new view gets a new WebView, since the old one stays in the old container.
        mWalkView = null;
        initWebview();
    }

    /**
     * 初始化webview
     */
    public void initWebview() {
        // 尚未创建WebView时在布局的容器里建一个并加载设备页
        if (mWalkView == null) {
            mWalkView = WebViewPool.getInstance().getWebView();
            ((FrameLayout) getView().findViewById(R.id.xWalkView)).addView(mWalkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mWalkView.setWebViewClient(new WebViewClient());
            mWalkView.setWebChromeClient(new WebChromeClient());
            mWalkView.addJavascriptInterface(new FrameworkJavascriptImpl(getActivity(), mWalkView), "evrivex_js_framework");
            mWalkView.loadUrl("file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/miot-device-index.html");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The WebView is hidden together with the fragment.
        mWalkView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (!hidden) {
            initWebview();
        }
    }


    @Override
    public void synLoad(final String type) {
        super.synLoad(type);
        // getActivity() returns null once the fragment is detached, so this call needs the
        // fragment to be attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gson quotes and escapes the value into a JS string literal, e.g. a"b becomes "a\"b".
                mWalkView.loadUrl("javascript:miotBaseReceiverContainerData(" + new Gson().toJson(type) + ")");
            }
        });

    }



}
