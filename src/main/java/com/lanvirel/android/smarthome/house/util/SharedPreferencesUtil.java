/*
 * Wraps one SharedPreferences file per account name and exposes typed getters and setters for app
 * settings, stored login and location JSON, tokens and version markers. getInstance keeps a single
 * shared instance and rebuilds it whenever a different account is requested, so a call with
 * another account switches the file seen by every other holder of the instance. Each setter writes
 * through the instance's single Editor and calls commit, which saves synchronously before
 * returning.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivono.result.BDLocResult;
import com.lanvirel.orm.Cu;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SharedPreferencesUtil {

    public static final String YS_SERVLET = "www.ys7.com";
    public static final String YS_ACC_TOKEN = "accessToken";
    public static final String sPrefsFileName = "Box_PrefsFile";
    private static final String LANGUAGE = "Language";
    private static final String LOCALE_LANGUAGE = "locale_language";
    private static final String AUTO_LOGON = "auto_logon";
    private static final String APP_USER = "app_user";
    private static final String ISLAND = "island";
    private static final String JSON_LOGIN_CU = "json_login_cu";
    private static final String LOCATION = "baidu.location";
    private static final String PM_URL = "pmurl";
    private static final String UPLOAD_URL = "upLoadUrl";
    private static final String MMW_FRAME = "mmw_frame_html";

    private static final String ALLOW_PUSH_MSH = "allowPushMsg";
    private static final String kindTocken = "kindTocken";
    /**
     * These key names are public and not final; reassigning SYSTIME would move setSystemTime and
     * getSystemTime to another key.
     */
    @NonNull
    public static String SYS_ALLHOME = "sys_allhome";
    @NonNull
    public static String SYSTIME = "systime";
    @NonNull
    public static String SYS_TIME_TYPE = "sys_time_type";
    @NonNull
    public static String BASEFRAMEWORKVERSION = "base_framework_version";
    private static SharedPreferencesUtil instance;
    /**
     * Account behind the current instance; getInstance compares against it to decide whether to
     * rebuild.
     */
    private static String currentAccount;
    /**
     * Guards only the opening of the file inside one constructor; each instance has its own lock.
     */
    private final Lock lock = new ReentrantLock();
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private SharedPreferencesUtil(@NonNull Context context, String account) {
        SharedPreferencesUtil.currentAccount = account;
        if (TextUtils.isEmpty(account)) {
            throw new IllegalArgumentException("account can not be empty.");
        }
        // The file name is the account followed by "Box_PrefsFile", so each account gets a
        // separate file.
        String sharedPreferencesFileName = account + sPrefsFileName;
        lock.lock();
        try {
            settings = context.getApplicationContext().getSharedPreferences(sharedPreferencesFileName,
                    Context.MODE_PRIVATE);
            // If opening throws, the exception is swallowed and settings and editor stay null.
            editor = settings.edit();
        } catch (Exception e) {
            // 获取失败时保持未初始化
        } finally {
            lock.unlock();
        }

    }

    /**
     * SharedPreferencesUtil
     *
     * @param context
     * @return SharedPreferencesUtil
     */
    public static SharedPreferencesUtil getInstance(@NonNull Context context) {
        // Uses a fixed common account name, so calling this after an account-specific getInstance
        // switches the shared instance back to the common file.
        return getInstance(context, "com.box.share.preference.common");
    }

    /**
     * 获取实例
     *
     * @param context context
     * @param account 帐号
     * @return 实例
     */
    public static SharedPreferencesUtil getInstance(@NonNull Context context, @NonNull String account) {
        if (null == instance) {
            // The first call goes straight to the constructor, which does its own empty-account
            // check.
            instance = new SharedPreferencesUtil(context, account);
        } else {
            if (TextUtils.isEmpty(account)) {
                throw new IllegalArgumentException("account can not be empty.");
            }
            // The same account reuses the existing instance; any other account replaces it, e.g.
            // calls with "a", "a", "b" build an instance on the first and third call, the last
            // backed by "bBox_PrefsFile".
            if (!account.equals(currentAccount)) {
                instance = new SharedPreferencesUtil(context, account);
            }
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return settings;
    }

    /**
     * The returned Editor is the same one every setter uses, so puts made through it are saved by
     * the next commit from any setter.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void clearAllData() {
        // Removes every key in the current account's file, not only the ones named in this class.
        editor.clear();
        editor.commit();
    }

    public String getKindTocken() {
        return settings.getString(kindTocken, "");
    }

    public void setKindTocken(String value) {
        editor.putString(kindTocken, value);
        editor.commit();
    }

    public String getYsToken() {
        return settings.getString(YS_ACC_TOKEN, "");
    }

    public void setYsToken(String value) {
        editor.putString(YS_ACC_TOKEN, value);
        editor.commit();
    }

    public String getYsServletUrl() {
        return settings.getString(YS_SERVLET, "");
    }

    public void setYsServletUrl(String value) {
        editor.putString(YS_SERVLET, value);
        editor.commit();
    }

    /**
     * Reads a caller-chosen key from the same file as the fixed keys, so a caller key equal to one
     * of them, such as "accessToken", reads that setting.
     */
    public String getModelTocken(String key) {
        return settings.getString(key, "");
    }

    public void setModelTocken(String key, String Tocken) {
        editor.putString(key, Tocken);
        editor.commit();
    }

    /**
     * 设置语言类型
     *
     * @param value value
     */
    public void setLanguage(int value) {
        editor.putInt(LANGUAGE, value);
        editor.commit();
    }

    /**
     * get Language
     *
     * @return res
     */
    public int getLanguage() {
        // Defaults to 1 when never set.
        return settings.getInt(LANGUAGE, 1);
    }

    public void setLocaleLanguage(String value) {
        editor.putString(LOCALE_LANGUAGE, value);
        editor.commit();
    }

    public void setPermissions(boolean value) {
        editor.putBoolean("permissions", value);
        editor.commit();
    }

    public boolean getPermissions() {
        return settings.getBoolean("permissions", false);
    }

    /**
     * get Locale Language
     *
     * @return
     */

    @Nullable
    public String getLocaleLanguage() {
        return settings.getString(LOCALE_LANGUAGE, "");
    }

    /**
     * Like the token methods, stores under a caller-supplied key in the shared file.
     */
    public void saveInfrared(String key, String infraredType) {
        editor.putString(key, infraredType);
        editor.commit();
    }

    public String getInfrared(String key) {
        return settings.getString(key, "");
    }

    /**
     * set isIsland
     *
     * @param value value
     */
    public void setIsland(boolean value) {
        editor.putBoolean(ISLAND, value);
        editor.commit();
    }

    /**
     * get IsIsland
     *
     * @return res
     */
    public boolean getIsland() {
        // Defaults to true until setIsland(false) is committed.
        return settings.getBoolean(ISLAND, true);
    }

    /**
     * set app_user
     *
     * @param value value
     */
    public void setAppUser(int value) {
        editor.putInt(APP_USER, value);
        editor.commit();
    }

    /**
     * get appuser
     *
     * @return res
     */
    public int getAppUser() {
        return settings.getInt(APP_USER, 0);
    }

    public void setAutoLogon(boolean value) {
        editor.putBoolean(AUTO_LOGON, value);
        editor.commit();
    }

    public boolean getAutoLogon() {
        // Defaults to false, so auto logon stays off until setAutoLogon(true) is committed.
        return settings.getBoolean(AUTO_LOGON, false);
    }

    public void setJsonLoginCu(String value) {
        editor.putString(JSON_LOGIN_CU, value);
        editor.commit();
    }

    public Cu getCu() {
        // The login is kept as JSON; with nothing stored Gson parses an empty string and returns
        // null, which ProtocolManager.buildHeader checks for.
        return new Gson().fromJson(settings.getString(JSON_LOGIN_CU, ""), Cu.class);
    }


    public void setLocation(String value) {
        editor.putString(LOCATION, value);
        editor.commit();
    }

    public BDLocResult getLocation() {
        // Same JSON scheme as getCu; null when no location was saved.
        return new Gson().fromJson(settings.getString(LOCATION, ""), BDLocResult.class);
    }

    public void setPmUrl(String helpCenter) {
        // putString returns the same Editor, so commit can be chained.
        editor.putString(PM_URL, helpCenter).commit();
    }

    public String getPmUrl() {
        return settings.getString(PM_URL, "");
    }

    public void setUpLoadUrl(String helpCenter) {
        editor.putString(UPLOAD_URL, helpCenter).commit();
    }

    public String getUpLoadUrl() {
        return settings.getString(UPLOAD_URL, "");
    }

    public void setFrame_Html_Version(String value) {
        editor.putString(MMW_FRAME, value);
        editor.commit();
    }

    /**
     * get Frame_Html_Version
     *
     * @return res
     */
    @Nullable
    public String getFrame_Html_Version() {
        return settings.getString(MMW_FRAME, "");
    }

    /**
     * clear Frame_Html_Version
     */
    public void clearFrame_Html_Version() {
        editor.remove(MMW_FRAME).commit();
    }


    public void setAllowPushMsg(String value) {
        editor.putString(ALLOW_PUSH_MSH, value);
        editor.commit();
    }

    @Nullable
    public String getAllowPushMsg() {
        // Defaults to "1" when nothing was stored.
        return settings.getString(ALLOW_PUSH_MSH, "1");
    }

    private String ADD_LOG_FOR_MSG = "add_Log_for_msg";

    public void setAddLogMsgForAP(String value) {
        editor.putString(ADD_LOG_FOR_MSG, value);
        editor.commit();
    }

    public String getAddLogForMsg() {
        return settings.getString(ADD_LOG_FOR_MSG, "");
    }

    private String ADVERTISING_MSG = "AdvertisingMsg";

    public void setAdvertisingMsg(String value) {
        editor.putString(ADVERTISING_MSG, value);
        editor.commit();
    }

    public String getAdvertisingMsg() {
        return settings.getString(ADVERTISING_MSG, "");
    }

    public boolean getFirstUseragreement() {
        // Defaults to false until useragreement(true) is committed.
        return settings.getBoolean("agreement", false);
    }

    public void useragreement(boolean value) {
        editor.putBoolean("agreement", value);
        editor.commit();
    }

    private String FIRST_OPEN = "first_open";

    public void isFirstOpen(boolean value) {
        editor.putBoolean(FIRST_OPEN, value);
        editor.commit();
    }

    public boolean getFirstOpen() {
        // Defaults to true, so it reads true until isFirstOpen(false) is committed.
        return settings.getBoolean(FIRST_OPEN, true);
    }

    private String FRAMEWORK_VERSIONID = "framework_versionId";

    public void setFrameworkVersionId(String value) {
        editor.putString(FRAMEWORK_VERSIONID, value);
        editor.commit();
    }

    public String getFrameworkVersionId() {
        // Both version ids default to "0" when absent.
        return settings.getString(FRAMEWORK_VERSIONID, "0");
    }

    private String BASE_FRAMEWORK_VERSIONID = "baseFramework_versionId";

    public void setBaseFrameworkVersionId(String value) {
        editor.putString(BASE_FRAMEWORK_VERSIONID, value);
        editor.commit();
    }

    public String getBaseFrameworkVersionId() {
        return settings.getString(BASE_FRAMEWORK_VERSIONID, "0");
    }

    public void setSystemTime(long value) {
        editor.putLong(SYSTIME, value);
        editor.commit();
    }

    public long getSystemTime() {
        // With nothing stored, the current time is returned, so a missing value looks like now
        // rather than 0.
        return settings.getLong(SYSTIME, System.currentTimeMillis());
    }
}
