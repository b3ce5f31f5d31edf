package com.mlink.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvirel.android.xutils.lib.app.MmwAppcation;

import java.util.LinkedList;

/**
 * Hands out WebViews set up for the app's H5 pages (JavaScript, DOM storage, local files). A view
 * given back is taken off its container and destroyed, since its page may still hold the last
 * screen's JavaScript bridges; a fresh one is then made while the main thread is idle, so that the
 * next page does not wait for a WebView to be built.
 */
public class WebViewPool {

    /** views kept ready at the most */
    private static final int READY = 1;

    private static WebViewPool instance;

    private final LinkedList<WebView> ready = new LinkedList<>();

    public static synchronized WebViewPool getInstance() {
        if (instance == null) {
            instance = new WebViewPool();
        }
        return instance;
    }

    /** A ready WebView, or a new one; call it on the main thread. */
    public WebView getWebView() {
        WebView webView = ready.poll();
        return webView != null ? webView : create(MmwAppcation.getInstance());
    }

    /** Takes the view off parent and gives it back. */
    public void removeWebView(ViewGroup parent, WebView webView) {
        if (parent != null) {
            parent.removeView(webView);
        }
        removeWebView(webView);
    }

    /** Takes the view off whatever holds it and gives it back. */
    public void removeWebView(WebView webView) {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        prepare(webView.getContext().getApplicationContext());
    }

    private void prepare(final Context context) {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (ready.size() < READY) {
                    ready.add(create(context));
                }
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static WebView create(Context context) {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        return webView;
    }
}
