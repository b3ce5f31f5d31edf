/*
 * Stand-in for the Umeng share SDK's WXCallbackActivity, the screen WeChat returns a share to: with
 * no WeChat here nothing comes back, so it only closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
