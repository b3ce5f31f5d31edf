package com.lanvirel.android.smarthome.house.activity;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * The built-in pages: the user service agreement (extra "title" = "service"), the privacy policy
 * ("privacy"), and the help page when no title is given. They ship in the assets under
 * H5/agreement/ and show as MiotHtmlActivity shows any page.
 */
public class WebViewActivity extends MiotHtmlActivity {

    public static final String PAGES = "file:///android_asset/H5/agreement/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        getIntent().putExtra("html_url", PAGES + (TextUtils.isEmpty(title) ? "help" : title) + ".html");
        super.onCreate(savedInstanceState);
    }
}
