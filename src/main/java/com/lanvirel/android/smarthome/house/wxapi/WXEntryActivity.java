/*
 * Has no members; every behavior is inherited from WXCallbackActivity.
 */
package com.lanvirel.android.smarthome.house.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {



}
