/*
 * Shows the web page named by the "html_url" intent extra, closing at once when that extra is
 * missing or empty. The WebView is taken from WebViewPool and added full-size to the injected
 * FrameLayout. Its JavaScript timers are paused and resumed along with the activity. On destroy
 * the WebView is handed back through the pool's removeWebView.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.mlink.webview.WebViewPool;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_miot_html)
public class MiotHtmlActivity extends BaseActivity {

    @ViewInject(R.id.html_web)
    FrameLayout frameLayout;

    WebView xWalkView;

    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("html_url");
        // When there is no URL the activity finishes before a WebView is taken, and the status bar
        // is left unstyled.
        if (path == null || path.equals("")) {
            this.finish();
        } else {
            initWebView(path);
            StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
            StatusBarUtils.setTextDark(this, true);
        }
    }

    private void initWebView(String path) {
        // The WebView comes from the shared pool rather than the layout, so it is added to
        // frameLayout in code and must go back through the pool in onDestroy.
        xWalkView = WebViewPool.getInstance().getWebView();

        xWalkView.requestFocus();
        frameLayout.addView(xWalkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        //开启绘图缓存
        xWalkView.setDrawingCacheEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        xWalkView.setWebViewClient(new WebViewClient());
        xWalkView.setWebChromeClient(new WebChromeClient());
        xWalkView.loadUrl(path);
    }

    @Override
    protected void onResume() {
        if (xWalkView != null) {
            // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
            xWalkView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (xWalkView != null) {
            xWalkView.pauseTimers();
        }
    }

    /**
     * Key事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAct();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (xWalkView != null) {
            // The null check covers the path where onCreate finished early without taking a
            // WebView.
            WebViewPool.getInstance().removeWebView(frameLayout, xWalkView);
        }

        super.onDestroy();


    }


}
