/*
 * Shows the message page, a local HTML file, in a WebView taken from WebViewPool and passes data
 * from native code into it. initWebview runs when the view is created and each time the fragment
 * is shown again. It rebuilds the WebView only when the current URL differs from the message page.
 * synLoad forwards data to the page's miotBaseReceiverContainerData function on the UI thread.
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

public class MmwMessageFragment extends BaseFragment<LoadingPresenter,LoadingModel> {

    @ViewInject(R.id.xWalkView)
    WebView mWalkView;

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
        String url = "file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/miot-message-index.html";
        // A pooled WebView is put in the layout's container, cleared and loads the message page only
        // when none is there yet (the layout's xWalkView is a container) or it is not on the page;
        // a replaced WebView is taken off the container and given back to the pool.
        if(mWalkView == null || !TextUtils.equals(url,mWalkView.getUrl())){
            FrameLayout container = (FrameLayout) getView().findViewById(R.id.xWalkView);
            if (mWalkView != null) {
                WebViewPool.getInstance().removeWebView(container, mWalkView);
            }
            mWalkView = WebViewPool.getInstance().getWebView();
            container.addView(mWalkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mWalkView.requestFocus();
            // Form data is cleared, and clearCache(true) also removes disk cache files, so the
            // page is read again from the local file.
            mWalkView.clearFormData();
        /* 缓存状态 */
            mWalkView.clearCache(true);
            mWalkView.setWebViewClient(new WebViewClient());
            mWalkView.setWebChromeClient(new WebChromeClient());
            // The page's scripts reach FrameworkJavascriptImpl under the name
            // evrivex_js_framework.
            mWalkView.addJavascriptInterface(new FrameworkJavascriptImpl(getActivity(), mWalkView), "evrivex_js_framework");
            mWalkView.loadUrl(url);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility follows the hidden flag, and when the fragment is shown the page URL is
        // checked again through initWebview.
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
        // loadUrl is posted to the UI thread, where WebView calls must run. Gson turns value into
        // a quoted, escaped JS string, so a"b becomes "a\"b" and arrives as a single argument.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWalkView.loadUrl("javascript:miotBaseReceiverContainerData("+new Gson().toJson(value)+")");
            }
        });
    }
}
