/*
 * WebChromeClient whose constructor and onProgressChanged only call the superclass.
 */
package com.lanvirel.android.smarthome.house.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class XWebChromeClient extends WebChromeClient {

    public XWebChromeClient(){
        super();
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
