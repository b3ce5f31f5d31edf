/*
 * Shows loading feedback around each WebView page load. The constructor installs a WebChromeClient
 * that copies load progress into an optional progress bar. onPageStarted hides the WebView behind
 * a tip layout and loads a GIF into an optional image; onPageFinished shows the page and hides the
 * bar and tip. Each optional view is null until its setter runs, and the matching step is skipped
 * while it stays null.
 */
package com.lanvirel.android.smarthome.house.webview;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Engine;
import com.lanvirel.android.smarthome.house.R;

public class XWebViewClinet extends WebViewClient {
    ProgressBar progressBar = null;
    RelativeLayout rl_tip = null;
    ImageView iv_gif = null;
    WebView mXWalkView;

    public void setRelativeLayout(RelativeLayout relativeLayout) {
        this.rl_tip = relativeLayout;
    }

    public void setImageViewgif(ImageView imageViewgif) {
        this.iv_gif = imageViewgif;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Replaces any chrome client already set on the WebView. progressBar is read on each callback,
     * so setProgressBar can be called after construction.
     */
    public XWebViewClinet(WebView mXWalkView){
        this.mXWalkView = mXWalkView;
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

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar != null) {
            // Sets 100 before hiding, so the bar ends full even if the last reported progress was
            // lower.
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
        }
        if (rl_tip != null) {
            // Only runs when a tip layout was set; otherwise the WebView's visibility is never
            // changed.
            mXWalkView.setVisibility(View.VISIBLE);
            rl_tip.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (rl_tip != null) {
            mXWalkView.setVisibility(View.GONE);
            rl_tip.setVisibility(View.VISIBLE);
        }
        if (iv_gif != null) {
            // Reloads the tip animation from resources on every page start into iv_gif.
            Glide.with(mXWalkView.getContext()).load(R.mipmap.url_tip).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_gif);
        }
    }

    /**
     * Listener contract for a load start and a load stop; the stop carries a status of Glide's
     * Engine.LoadStatus type.
     */
    public interface UIClientListener {
        void onPageLoadStarted(WebView view, String url);

        void onPageLoadStopped(WebView view, String url, Engine.LoadStatus status);
    }
}
