/*
 * Switches the app's resource locale between a few numbered languages and keeps a stored language
 * code in step with the system locale. The instance methods map 1 to Simplified Chinese, 2 to
 * English and 3 to French. LonguageCode reads the current locale back into the same numbering, and
 * getSystemLanguageCode writes codes through SharedPreferencesUtil.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvirel.android.smarthome.house.application.PubApplication;

import java.util.Locale;

public class MmwChangeLang {

    @Nullable
    public static MmwChangeLang languageChangeUtil = null;

    @Nullable
    private Context context = null;

    /**
     * On the first call this creates the single instance, bound to the context from
     * PubApplication.getInstance(). Later calls return that same object.
     */
    @Nullable
    public static MmwChangeLang getInstance() {
        if (languageChangeUtil == null) {
            languageChangeUtil = new MmwChangeLang(PubApplication.getInstance());
        }
        return languageChangeUtil;
    }

    private MmwChangeLang(Context context) {
        this.context = context;
    }

    /**
     * Applies the locale to the application context's resources. A code other than 1, 2 or 3
     * leaves the configuration untouched.
     */
    public void changeLanguage(int languageCode) {
        Resources resources = context.getApplicationContext().getResources();
        android.content.res.Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (languageCode) {
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                resources.updateConfiguration(config, dm);
                break;

            case 2:
                config.locale = new Locale("en");
                resources.updateConfiguration(config, dm);
                break;

            case 3:
                config.locale = new Locale("fr");
                resources.updateConfiguration(config, dm);
                break;

        }
    }


    /**
     * Maps the current resource language back to a code, for example "fr" to 3. Any other
     * language, such as "de", gives 0.
     */
    public int LonguageCode() {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.equals("zh")) {
            return 1;
        } else if (language.equals("en")) {
            return 2;
        } else if (language.equals("fr")) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Only codes 1 and 2 change the locale, but updateConfiguration runs for any code. An unknown
     * code therefore just reapplies the current configuration.
     */
    public static void changeLanguage(@NonNull Context context, int code) {
        Resources resources = context.getResources();// 获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        Configuration config = resources.getConfiguration();// 获得设置对象
        switch (code) {
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
                break;
            case 2:
                config.locale = Locale.ENGLISH; // 英文
                break;
        }
        resources.updateConfiguration(config, dm);
    }


    /**
     * 系统语言变化时，同步保存语言设置
     */
    public static void getSystemLanguageCode(Context context) {
        String localLangage = SharedPreferencesUtil.getInstance(context).getLocaleLanguage();
        String language = Locale.getDefault().getLanguage();

        // Acts only when the stored language string differs from the system's. A stored code is
        // written only for zh or en, but the new language string is always saved. For example,
        // stored "zh" with system "fr" keeps the code and saves "fr", so the next call does
        // nothing.
        if (!localLangage.equals(language)) {
            if (!TextUtils.isEmpty(language)) {
                if (language.equals("zh")) {
                    SharedPreferencesUtil.getInstance(context).setLanguage(1);
                } else if (language.equals("en")) {
                    SharedPreferencesUtil.getInstance(context).setLanguage(2);
                }

            }
            SharedPreferencesUtil.getInstance(context).setLocaleLanguage(language);
        }
    }
}
