/*
 * Hosts an operations web page in a pooled WebView, loaded from the "loadUrl" intent extra. The
 * page calls the bridge object registered as "evrivex_js_framework". The bridge maps each message
 * to a code through HomePlane and either updates state, starts the camera or QR scan activity, or
 * sends a numbered message to the handler. Scan and photo results come back through
 * onActivityResult. The handler then passes them into the page by calling
 * miotBaseReceiverContainerData. The back key either asks the page to go back or, on the main
 * page, needs a second press to exit. A logout dialog clears auto-login and returns to
 * MmwMainActivity.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.miot.service.ServiceBind;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.framework.HomePlane;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.util.JsonUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.mlink.webview.WebViewPool;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 运营Activity
 */
@ContentView(value = R.layout.activity_operting_webview)
public class MmwOperatingActivity extends BaseActivity {
    /**
     * Failure panel, shown when the main frame fails to load and hidden again by loadAgain.
     */
    @ViewInject(R.id.loading_url_rl_fail)
    RelativeLayout rl_fail;
    @ViewInject(R.id.operting_html_web)
    FrameLayout frameLayout;
    WebView xWalkView;
    /**
     * Set by the page's "registerPage" message: false for "mainPage", true for any other page.
     * onKeyDown uses it to choose between page navigation and exiting.
     */
    private boolean isMainOrChild = false;
    /**
     * loadFailUrl is the URL from the failed load, used by the reload button. mPath is the photo
     * file chosen for "takingPictures" and checked in onActivityResult.
     */
    private String url = "", loadFailUrl = "", mPath = "";
    @Nullable
    private Dialog finishDialog = null;
    /**
     * Time of the last first back press, compared against a 2000 ms window in exit.
     */
    private long exitTime = 0;
    @NonNull
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001: //获取扫描结果
                    // Passes the scan result, formatted by HomePlane.getScanQrcode, into the page
                    // as a single-quoted JavaScript string argument.
                    xWalkView.loadUrl("javascript:miotBaseReceiverContainerData('" + HomePlane.getScanQrcode(msg.obj.toString()) + "')");
                    break;
                case 1002:
                    // Posted for "sessionTimeOut"; 1004 is posted for "sendLogout".
                    exitApp();
                    break;
                case 1003:
                    // Passes the captured photo path, formatted by HomePlane.getPicturesPath, back
                    // to the page.
                    xWalkView.loadUrl("javascript:miotBaseReceiverContainerData('" + HomePlane.getPicturesPath(msg.obj.toString()) + "')");
                    break;
                case 1004: //退出登录
                    showExitDialog();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        url = getIntent().getStringExtra("loadUrl");
        // The page loads before the logout dialog is built, so handler code 1004 relies on
        // initExitDialog having finished first.
        initWebView(url);
        initExitDialog();

    }

    /**
     * 初始化Webview
     */
    private void initWebView(String url) {
        // On reload, the old view is first returned to the pool and removed from frameLayout, so
        // only one WebView stays in the frame.
        if (xWalkView != null) {
            WebViewPool.getInstance().removeWebView(frameLayout, xWalkView);
        }
        xWalkView = WebViewPool.getInstance().getWebView();
        xWalkView.requestFocus();
        frameLayout.addView(xWalkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        xWalkView.setWebChromeClient(new WebChromeClient());
        xWalkView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
                super.onReceivedError(webView, webResourceRequest, error);
                // Errors for images, scripts and other subresources are ignored; only a main-frame
                // failure shows the panel.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                // 记住加载失败的地址，供重新加载使用
                loadFailUrl = url;
                rl_fail.setVisibility(View.VISIBLE);
                xWalkView.setVisibility(View.GONE);
            }

        });
        //添加js接口
        xWalkView.addJavascriptInterface(new MiotOperatingJsH5(), "evrivex_js_framework");
        xWalkView.loadUrl(url);
    }

    private void showExitDialog() {
        // Shows the dialog only after initExitDialog has created it, and never stacks a second
        // show.
        if (finishDialog != null && !finishDialog.isShowing()) {
            finishDialog.show();
        }
    }

    private void initExitDialog() {
        // The dialog is built once; the two button listeners are attached again on every call.
        if (finishDialog == null) {
            finishDialog = new Dialog(this, R.style.DeleteDialog);
            finishDialog.setCanceledOnTouchOutside(false);
            finishDialog.setContentView(R.layout.dialog_exit);
            finishDialog.getWindow().setGravity(Gravity.CENTER);
        }
        finishDialog.findViewById(R.id.dialog_cancle_device_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finishDialog != null && finishDialog.isShowing())
                    finishDialog.dismiss();
            }
        });
        finishDialog.findViewById(R.id.dialog_add_device_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finishDialog != null && finishDialog.isShowing())
                    finishDialog.dismiss();
                // Confirming logout stops the service binding, closes every activity and turns off
                // auto-login. It then opens MmwMainActivity with LOGOUT_CU set.
                if (ServiceBind.getInstance() != null) {
                    ServiceBind.getInstance().stopBind();
                }
                finishAllAct(null);
                sharedPreferencesUtil.setAutoLogon(false);
                startActivity(new Intent(context, MmwMainActivity.class));
                MmwMainActivity.LOGOUT_CU = true;
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean bool = false;
        // A repeat count of 0 limits this to the first back event, so holding the key does not
        // trigger it again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // On a child page, a "returnPage" JSON message with a random seq is sent so the page
            // handles navigation. The back key returns false here without calling super.
            if (isMainOrChild) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("container", "baseService");
                map.put("seq", UUID.randomUUID());
                HashMap<String, String> containerData = new HashMap<>();
                containerData.put("code", "returnPage");
                map.put("containerData", containerData);
                xWalkView.loadUrl("javascript:miotBaseReceiverContainerData('" + JsonUtils.objectToJson(map) + "')");
            } else {
                // On the main page, history is cleared before the double-press exit check.
                xWalkView.clearHistory();
                exit();
            }
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    private void exit() {
        // First press at time t shows the toast and records t. A second press before t+2000 ms
        // closes all activities and ends the process. A press at t+2500 shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.alert(context, getString(R.string.t_main_exit_app));
            exitTime = System.currentTimeMillis();
        } else {
            finishAllAct(null);
            System.exit(0);
        }
    }

    /**
     * 会话超时：取消自动登录并回到主页面
     */
    private void exitApp() {
        // Session timeout does what logout confirmation does, but without the dialog and without
        // setting LOGOUT_CU.
        finishAllAct(null);
        sharedPreferencesUtil.setAutoLogon(false);
        startActivity(new Intent(context, MmwMainActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code used for scanQRCode; the scan result arrives in the "data"
        // extra.
        if (requestCode == 9001 && resultCode == Activity.RESULT_OK) {
            String lookQrcode = data.getStringExtra("data");
            Message message = new Message();
            message.what = 1001;
            message.obj = lookQrcode;
            handler.sendMessage(message);
        }
        // 9002 is the camera request. The photo is reported only if a file now exists at mPath,
        // whatever the result code.
        if (requestCode == 9002) {
            File file = new File(mPath);
            if (file != null && file.exists()) {
                Message message = Message.obtain();
                message.what = 1003;
                message.obj = file.getAbsolutePath();
                handler.sendMessage(message);
            }
        }

    }

    @Event(type = View.OnClickListener.class, value = {R.id.loading_url_tv_reflesh})
    private void loadAgain(View view) {
        // Hides the failure panel and rebuilds the WebView with the URL recorded on failure.
        rl_fail.setVisibility(View.GONE);
        xWalkView.setVisibility(View.VISIBLE);
        initWebView(loadFailUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window is not left attached after the activity is gone.
        if (finishDialog != null && finishDialog.isShowing())
            finishDialog.dismiss();
    }

    /**
     * Bridge object for the page's calls; its one method handles every message type.
     */
    class MiotOperatingJsH5 {
        private String data = "";

        public MiotOperatingJsH5() {
        }

        @JavascriptInterface
        @NonNull
        public String miotBaseSendContainerData(String data) throws Exception {
            // Each call overwrites the stored copy of the latest message.
            this.data = data;
            // HomePlane turns the raw JSON message into a code string; codes not listed below are
            // ignored.
            String code = HomePlane.homeMainJavaScript(data);
            switch (code) {
                case "registerPage":
                    // Reads containerData.data.pageIndex. Missing keys throw a JSONException,
                    // which leaves the method through its throws clause.
                    String pageIndex = new JSONObject(data).getJSONObject("containerData").getJSONObject("data").getString("pageIndex");
                    if (pageIndex.equals("mainPage")) {
                        isMainOrChild = false;
                    } else {
                        isMainOrChild = true;
                    }
                    break;
                case "takingPictures":
                    // Builds a unique file name from the current time in milliseconds, under
                    // MiotAllHouse/image on external storage, and stores it for onActivityResult.
                    mPath = Environment.getExternalStorageDirectory() + "/MiotAllHouse/image/" + System.currentTimeMillis() + ".jpg";
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
                    startActivityForResult(intent, 9002);
                    break;
                case "scanQRCode": //扫描二维码
                    Intent scanIntent = new Intent(context, MmwScanDeviceActivity.class);
                    scanIntent.putExtra("operting", "operting");
                    startActivityForResult(scanIntent, 9001);
                    break;
                case "sessionTimeOut":
                    // Timeout and logout go through the handler so the activity and dialog work
                    // runs on the main thread.
                    handler.sendEmptyMessage(1002);
                    break;
                case "sendLogout":
                    handler.sendEmptyMessage(1004);
                    break;
            }
            // The page always receives an empty string; results are delivered later through
            // miotBaseReceiverContainerData.
            return "";
        }
    }

}
