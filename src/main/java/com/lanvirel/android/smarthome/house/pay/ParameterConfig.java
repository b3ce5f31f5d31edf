package com.lanvirel.android.smarthome.house.pay;

import android.support.annotation.NonNull;

/**
 * 功能：商家相关信息
 */

public class ParameterConfig {

    //微信app ID
    @NonNull
    public static  String WX_APP_ID = "YOUR_WX_APP_ID";
    //微信MCH ID
    public static final String WX_MCH_ID = "YOUR_WX_MCH_ID";
    //微信支付 API
    public static final String WX_API_KEY = "YOUR_WX_API_KEY";


}
