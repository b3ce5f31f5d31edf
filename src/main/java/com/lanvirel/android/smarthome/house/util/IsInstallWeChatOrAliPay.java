/*
 * Finds out whether WeChat or Alipay is installed by asking the PackageManager for the package's
 * info; both public checks share isInstalled and differ only in the package name.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断是否安装了微信或支付宝
 */
public class IsInstallWeChatOrAliPay {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, ALIPAY_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
