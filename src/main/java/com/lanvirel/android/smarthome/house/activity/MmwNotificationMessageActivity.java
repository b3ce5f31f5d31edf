/*
 * Shows one notification message, either as plain text or as a web page in a pooled WebView. The
 * activity reads the text and a JSON "parmas" string from its intent. initData then chooses the
 * layout from the parsed message type. A PushBean posted on EventBus while the screen is open
 * replaces those fields and runs initData again. The static flag records whether an instance is
 * currently between onCreate and onDestroy.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.entity.NotiyfationMessage;
import com.lanvirel.android.smarthome.house.entity.PushBean;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.mlink.webview.WebViewPool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_notifation_message)
public class MmwNotificationMessageActivity extends BaseActivity {

    /**
     * Set true in onCreate and false in onDestroy, so other code can check whether this screen is
     * open.
     */
    public static boolean isActivityStart = false;
    /**
     * These start empty and are overwritten by intent extras in onCreate or by a PushBean in
     * onClickNotification; initData reads content and parmas.
     */
    private String title = "", content = "", parmas = "";
    @ViewInject(R.id.notiyfation_message_content)
    TextView notiyfation_message_content;
    @ViewInject(R.id.notiyfation_message_time)
    TextView notiyfation_message_time;
    @ViewInject(R.id.notiyfation_message_title)
    TextView notiyfation_message_title;
    @ViewInject(R.id.notiyfation_webview_layout)
    LinearLayout notiyfation_webview_layout;
    @ViewInject(R.id.notifation_message_content_view)
    LinearLayout notiyMessage_LinearLayout;
    @ViewInject(R.id.notiyfation_message_content_layout)
    LinearLayout notiyfation_message_content_layout;
    @ViewInject(R.id.notiyfation_message_webview)
    FrameLayout frameLayout;
    @ViewInject(R.id.advertising_progress)
    ProgressBar advertising_progress;
    /**
     * Parses the parmas JSON into a NotiyfationMessage in initData.
     */
    Gson gson = new Gson();
    /**
     * Holds the pooled WebView that initWebView attaches to frameLayout.
     */
    WebView xWalkView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the @ViewInject fields and click handlers; this must run before initData touches
        // any view.
        x.view().inject(this);
        // Registers this activity so onClickNotification receives PushBean events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        isActivityStart = true;
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        parmas = getIntent().getStringExtra("parmas");
        initData();
    }


    /**
     * 初始化页面显示
     */
    private void initData() {
        // With no parmas extra, nothing is filled in and the layout keeps its defaults.
        if (parmas != null) {
            // The parsed type string picks one of three layouts; any other type leaves the views
            // untouched.
            NotiyfationMessage notiyfationMessage = gson.fromJson(parmas, NotiyfationMessage.class);
            if (notiyfationMessage != null) {

                // Text-only notification: the web area is hidden and the text block is shown.
                if (notiyfationMessage.getType().equals("localTextMessage")) {//标准通知
                    notiyMessage_LinearLayout.setVisibility(View.VISIBLE);
                    notiyfation_message_time.setText(notiyfationMessage.getTime());
                    notiyfation_message_title.setText(notiyfationMessage.getTitle());
                    notiyfation_webview_layout.setVisibility(View.GONE);
                    notiyfation_message_content_layout.setVisibility(View.VISIBLE);
                    // An empty content keeps whatever text the view already had.
                    if (!content.isEmpty()) {
                        notiyfation_message_content.setText(content);
                    }

                } else if (notiyfationMessage.getType().equals("urlMessage")) {//url页面
                    // URL notification: the web area is shown, and the text block is hidden only
                    // when content is empty.
                    notiyfation_message_time.setText(notiyfationMessage.getTime());
                    notiyfation_message_title.setText(notiyfationMessage.getTitle());
                    notiyfation_webview_layout.setVisibility(View.VISIBLE);
                    if (content.isEmpty()) {
                        notiyfation_message_content_layout.setVisibility(View.GONE);
                    } else {
                        notiyfation_message_content.setText(content);
                    }
                    // The page is loaded only for a non-empty url, so an empty url leaves the web
                    // area blank.
                    if (!notiyfationMessage.getUrl().isEmpty()) {
                        initWebView(notiyfationMessage.getUrl());
                    }
                } else if (notiyfationMessage.getType().equals("2")) {
                    //类型2：内容以http开头时显示网页，否则只显示文本
                    if (content.startsWith("http")) {
                        notiyfation_message_time.setText(notiyfationMessage.getTime());
                        notiyfation_message_title.setText(notiyfationMessage.getTitle());
                        notiyfation_message_content_layout.setVisibility(View.GONE);
                        notiyfation_webview_layout.setVisibility(View.VISIBLE);
                        if (content.isEmpty()) {
                            notiyfation_message_content_layout.setVisibility(View.GONE);
                        } else {
                            notiyfation_message_content.setText(content);
                        }
                        initWebView(content);
                    } else {//只显示文本，不显示url的webview
                        notiyfation_webview_layout.setVisibility(View.GONE);
                        notiyfation_message_content_layout.setVisibility(View.VISIBLE);
                        notiyfation_message_time.setText(notiyfationMessage.getTime());
                        notiyfation_message_title.setText(notiyfationMessage.getTitle());
                        if (!content.isEmpty()) {
                            notiyfation_message_content.setText(content);
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化Webview
     */
    private void initWebView(String url) {
        // Each call takes a WebView from the pool and adds it to frameLayout, filling it in both
        // directions.
        xWalkView = WebViewPool.getInstance().getWebView();
        frameLayout.addView(xWalkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        xWalkView.requestFocus();
        xWalkView.setDrawingCacheEnabled(true);
        xWalkView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The bar is shown on every progress callback and hidden once progress reaches
                // 100.
                advertising_progress.setVisibility(View.VISIBLE);
                advertising_progress.setProgress(newProgress);
                if (newProgress == 100) {
                    advertising_progress.setVisibility(View.GONE);
                }
            }
        });

        xWalkView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
                // Forces the bar to 100 and hides it when loading ends, even if no progress
                // callback ever reported 100.
                advertising_progress.setProgress(100);
                advertising_progress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon) {
                super.onPageStarted(webView, pageUrl, favicon);
            }
        });
        // Loading starts only after both clients are set, so the first progress and finish
        // callbacks reach them.
        xWalkView.loadUrl(url);
    }


    /**
     * POSTING delivers the event on the thread that posted it. initData changes views, so posts
     * must come from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onClickNotification(PushBean pushBean) {
        // Only events with an empty id are applied. They overwrite the three fields and redraw the
        // screen through initData.
        if (TextUtils.isEmpty(pushBean.id)) {
            title = pushBean.title;
            content = pushBean.content;
            parmas = pushBean.extraMap;
            initData();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.activity_main_header_back})
    private void onFinish(View view) {
        // The header back button and the system back key both close the screen through finishAct.
        finishAct();
    }

    @Override
    public void onBackPressed() {
        finishAct();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the open flag and stops event delivery, pairing with the setup in onCreate.
        isActivityStart = false;
        EventBus.getDefault().unregister(this);
    }
}
