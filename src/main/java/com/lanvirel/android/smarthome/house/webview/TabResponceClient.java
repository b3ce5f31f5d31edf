/*
 * Shows loading feedback around each page load and redirects some navigations to another screen.
 * The constructor installs a WebChromeClient that copies load progress into the optional progress
 * bar. onPageStarted hides the WebView, shows the tip layout and plays a GIF; onPageFinished
 * reverses that and hides the bar. The bar, layout and image start as null, and each step is
 * skipped until its setter supplies a view. Navigation is intercepted only from a
 * MmwMainTestActivity context, and is then handed to MmwInterceptActivity.
 */
package com.lanvirel.android.smarthome.house.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwInterceptActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainTestActivity;

public class TabResponceClient extends WebViewClient {

    ProgressBar progressBar = null;
    RelativeLayout rl_tip = null;
    ImageView iv_gif = null;
    WebView mXWalkView;
    private String mUrl;

    /**
     * Replaces any chrome client already on the WebView. The anonymous client reads progressBar on
     * every callback, so a setter called later still takes effect.
     */
    public TabResponceClient(WebView mXWalkView, String url) {
        this.mXWalkView = mXWalkView;
        this.mUrl = url;
        mXWalkView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    Log.e("progressInPercent", "" + newProgress);

                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    public void setRelativeLayout(RelativeLayout relativeLayout) {
        this.rl_tip = relativeLayout;
    }

    public void setImageViewgif(ImageView imageViewgif) {
        this.iv_gif = imageViewgif;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar != null) {
            // Forces 100 before hiding, in case the last progress callback reported less.
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
        }
        if (rl_tip != null) {
            // Swaps back: the page becomes visible and the loading tip goes away.
            mXWalkView.setVisibility(View.VISIBLE);
            rl_tip.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (rl_tip != null) {
            mXWalkView.setVisibility(View.GONE);
            rl_tip.setVisibility(View.VISIBLE);
        }
        if (iv_gif != null) {
            // Reloads the animated tip on every page start; DiskCacheStrategy.SOURCE keeps the
            // original resource data in Glide's disk cache.
            Glide.with(mXWalkView.getContext()).load(R.mipmap.url_tip).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_gif);
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (!TextUtils.equals(mUrl, view.getUrl())) {

        }
        // The check uses the requested URL. Returning true stops this
        // WebView loading, and the new activity gets the URL under "url".
        String requestUrl = request.getUrl().toString();
        if (isNeedIntercept(view.getContext(), requestUrl)) {
            Intent intent = new Intent(view.getContext(), MmwInterceptActivity.class);
            intent.putExtra("url", requestUrl);
            view.getContext().startActivity(intent);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * 是否要拦截页面
     */
    private boolean isNeedIntercept(Context context, String url) {
        // Plain suffix tests: ".../miot-my-index.html" stays in this WebView, while
        // ".../detail.html" or ".../miot-my-index.html?a=1" is intercepted; any other context
        // never intercepts.
        return (context instanceof MmwMainTestActivity) && !url.endsWith("/miot-scene-index.html") && !url.endsWith("/miot-device-index.html") && !url.endsWith("/miot-message-index.html") && !url.endsWith("/miot-my-index.html") && !url.endsWith("/test.html");
    }
}
