/*
 * Shows an advertisement page whose address comes from the "url" entry of the "loading" bundle
 * extra, in a WebView with DOM storage, JavaScript and zoom turned on. While a page loads, the
 * WebView is hidden, and a progress bar plus an animated GIF tip are shown. When loading finishes,
 * the page is shown again. The skip button and back press both open MmwMainActivity with
 * "advertising" set to "main" or "login", chosen by MmwLoadingFragment.MMW_TO_LOGIN_MAIN, and then
 * close this screen. The back key first steps back through the page history.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.fragment.MmwLoadingFragment;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mmw_advertising)
public class MmwAdvertisingActivity extends BaseActivity {

    @ViewInject(R.id.advertising_webview_1)
    WebView webview;

    @ViewInject(R.id.advertising_progress)
    ProgressBar advertising_progress;

    @ViewInject(R.id.adversiting_iv_gif)
    ImageView adversiting_iv_gif;
    @ViewInject(R.id.load_url_rl_tip)
    RelativeLayout load_url_rl_tip;

    @Nullable
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);

        initData();

    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("loading");
        // Without the bundle no page is loaded and the WebView keeps its layout state.
        if (bundle != null) {
            mUrl = bundle.getString("url");
            initWebview(mUrl);
        }
    }

    /**
     * Webview的使用
     */
    private void initWebview(String mUrl) {
        webview.setVisibility(View.VISIBLE);
        WebSettings webSettings = webview.getSettings();
        // 支持DomStorageAPI
        webSettings.setDomStorageEnabled(true);
        // 支持缩放宽度适应屏幕
        webSettings.setUseWideViewPort(true);
        //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // 支持Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // These file-URL access settings are only available from API 16, so older devices keep
        // their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 启用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 支持 https and http 资源加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on every progress update and hidden again in
                // onPageFinished.
                advertising_progress.setVisibility(View.VISIBLE);
                advertising_progress.setProgress(newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted fires for each navigation, including redirects and history steps,
                // so the tip reappears each time.
                webview.setVisibility(View.GONE);
                load_url_rl_tip.setVisibility(View.VISIBLE);
                // Glide's asGif plays the GIF resource, and DiskCacheStrategy.SOURCE caches the
                // original data so later loads skip decoding it again.
                Glide.with(MmwAdvertisingActivity.this).load(R.mipmap.url_tip).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(adversiting_iv_gif);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Progress is forced to 100 before hiding, so the bar does not stop at a lower
                // value from the last update.
                advertising_progress.setProgress(100);
                advertising_progress.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                load_url_rl_tip.setVisibility(View.GONE);
            }
        });

        webview.loadUrl(mUrl);
    }

    @Event(type = View.OnClickListener.class, value = R.id.activity_loading_iv_skip)
    private void toBackLogin(View view) {
        // The static flag is read at click time, so whatever MmwLoadingFragment last set decides
        // the target screen.
        if (MmwLoadingFragment.MMW_TO_LOGIN_MAIN) {
            Intent intent = new Intent(this, MmwMainActivity.class);
            intent.putExtra("advertising", "main");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MmwMainActivity.class);
            intent.putExtra("advertising", "login");
            startActivity(intent);
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        // Same routing as the skip button. It is reached only when onKeyDown did not consume the
        // back key.
        if (MmwLoadingFragment.MMW_TO_LOGIN_MAIN) {
            Intent intent = new Intent(this, MmwMainActivity.class);
            intent.putExtra("advertising", "main");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MmwMainActivity.class);
            intent.putExtra("advertising", "login");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Key事件：返回键优先回退网页
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // A repeat count of 0 means a held key steps back just once. Returning true consumes the
        // event, so onBackPressed is not reached while the page has history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
