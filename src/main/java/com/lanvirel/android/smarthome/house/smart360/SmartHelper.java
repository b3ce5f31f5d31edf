/*
 * Calls the user and device HTTP endpoints synchronously through xUtils, using Smart360Uitls to
 * build request bodies and read the errorCode from each response. smartLogin and smartRegirster
 * post to USER_URL with a fixed password. On errorCode "0" they cache the returned user id in
 * shared preferences under the user name, and getUserId reads it back. The device methods post
 * bind, box-settings and unbind commands to DEVICE_URL. Every call blocks the calling thread until
 * the response arrives, and all of them except smartDeleteDevice return their result through the
 * shared error field.
 */
package com.lanvirel.android.smarthome.house.smart360;

import android.content.SharedPreferences;
import android.util.Log;

import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SmartHelper implements Callback.CommonCallback<String> {

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_VALUE = "application/json";
    /**
     * Both endpoints can be overridden with the system properties smart360.user.url and
     * smart360.device.url; otherwise the built-in defaults apply.
     */
    private static final String USER_URL = System.getProperty("smart360.user.url", "http://smart.smallzhi.com/smart/appUser/");
    private static final String DEVICE_URL = System.getProperty("smart360.device.url", "http://box.360iii.com:8680/DeviceServer/app");
    private static final String USER_PASSWORD = "YOUR_USER_PASSWORD";
    private String USER_TYPE = "";
    public static SmartHelper instance = null;


    /**
     * Creates the instance on the first call, so PubApplication.getInstance() must already return
     * the application by then.
     */
    public static SmartHelper getInstance() {
        if (instance == null) {
            instance = new SmartHelper();
        }
        return instance;
    }

    SharedPreferencesUtil sharedPreferencesUtil = null;

    private SmartHelper() {
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(PubApplication.getInstance());
    }

    /**
     * The id from the last successful login or registration.
     */
    public String userId = "";
    SharedPreferences sharedPreferences = null;


    /**
     * Returns the cached id for userName: "" when nothing is saved, or "6" after a login that got
     * errorCode "0006".
     */
    public String getUserId(String userName) {
        sharedPreferences = sharedPreferencesUtil.getSharedPreferences();
        return sharedPreferences.getString(userName, "");
    }


    /***
     * 用户登陆
     * @param userName 用户的登陆的 手机号
     * @return
     */
    public int smartLogin(final String userName) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    RequestParams requestParams = new RequestParams(USER_URL + "login");
                    requestParams.setHeader(CONTENT_TYPE, CONTENT_VALUE);
                    requestParams.setBodyContent(Smart360Uitls.getUserManagerInfo(Smart360Uitls.getSmartLogin(userName, USER_PASSWORD)));
                    String json = x.http().postSync(requestParams, String.class);
                    // For an empty body, getContent below cannot parse it and returns "", so
                    // neither errorCode check matches and -1 stands.
                    if (json.equals("")) {
                        error = -1;
                    }
                    if (Smart360Uitls.getContent(json, "errorCode", 1).equals("0")) {
                        userId = Smart360Uitls.getContent(json, "id", 2);
                        // The id is saved under the user name so that getUserId can return it
                        // later without another login.
                        sharedPreferencesUtil.getEditor().putString(userName, userId);
                        sharedPreferencesUtil.getEditor().commit();
                        error = 0;
                    }
                    // For errorCode "0006" the result is 6, and "6" is stored in place of an id,
                    // so getUserId returns "6" for this user.
                    if (Smart360Uitls.getContent(json, "errorCode", 1).equals("0006")) {
                        error = 6;
                        sharedPreferencesUtil.getEditor().putString(userName, "6");
                        sharedPreferencesUtil.getEditor().commit();
                    }

                } catch (Throwable throwable) {
                    error = -1;
                    throwable.printStackTrace();
                }
            }
        }.run(); // on the caller's thread, so that error is this request's answer
        return error;
    }


    /***
     * 用户注册
     * @param userName 用户的登陆的 手机号
     * @return
     */
    public int smartRegirster(final String userName) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    System.currentTimeMillis();
                    RequestParams requestParams = new RequestParams(USER_URL + "reg");
                    requestParams.setHeader(CONTENT_TYPE, CONTENT_VALUE);
                    requestParams.setBodyContent(Smart360Uitls.getUserManagerInfo(Smart360Uitls.getSmartRegirster(userName, USER_PASSWORD)));
                    String json = x.http().postSync(requestParams, String.class);
                    if (json.equals("")) {
                        error = -1;
                    }
                    if (Smart360Uitls.getContent(json, "errorCode", 1).equals("0")) {
                        // Registration reads the id from "userId" inside content, whereas login
                        // reads "id".
                        userId = Smart360Uitls.getContent(json, "userId", 2);
                        error = 0;
                        sharedPreferencesUtil.getEditor().putString(userName, userId);
                        sharedPreferencesUtil.getEditor().commit();
                    }

                } catch (Throwable throwable) {
                    error = -1;
                    throwable.printStackTrace();
                }
            }
        }.run(); // on the caller's thread, so that error is this request's answer
        return error;
    }


    /**
     * The result slot shared by smartLogin, smartRegirster, smartAddDevice and smartSetDevice;
     * each writes it inside run() and returns it right after.
     */
    int error = 0;

    /***
     * 添加设备
     * @param sn           盒子SN 号码
     * @param userId        用户的Id
     * @param userName      用户的登陆的 手机号
     * @return
     */
    public int smartAddDevice(final String sn, final String userId, final String userName) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    RequestParams requestParams = new RequestParams(DEVICE_URL);
                    requestParams.setHeader(CONTENT_TYPE, CONTENT_VALUE);
                    String s = Smart360Uitls.getDeviceManagerInfo(sn, Smart360Uitls.getSmartAddDevice("assistantBindCmd", sn, userId, userName));
                    Log.e("--", s);
                    requestParams.setBodyContent(s);
                    String json = x.http().postSync(requestParams, String.class);
                    Log.e("error", json);
                    if (json.equals("")) {
                        error = -1;
                    }
                    // The method returns 0 for errorCode "0", -2 for any other or unreadable
                    // response, and -1 only when an exception is thrown.
                    if (Smart360Uitls.getContent(json, "errorCode", 1).equals("0")) {
                        error = 0;
                    } else {
                        error = -2;
                    }

                } catch (Throwable throwable) {
                    error = -1;
                    throwable.printStackTrace();
                }
            }
        }.run(); // on the caller's thread, so that error is this request's answer
        return error;
    }


    /***
     * 设置盒子参数
     * @param sn           盒子SN 号码
     * @return
     */
    public int smartSetDevice(final String sn, final String nickName, final String wakeupName, final String environment) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    RequestParams requestParams = new RequestParams(DEVICE_URL);
                    requestParams.setHeader(CONTENT_TYPE, CONTENT_VALUE);
                    String s = Smart360Uitls.getDeviceManagerInfo(sn, Smart360Uitls.getSmartSetDevice("assistantSetBoxParmCmd", sn, nickName, wakeupName, environment));
                    Log.e("-", "");
                    requestParams.setBodyContent(s);
                    String json = x.http().postSync(requestParams, String.class);
                    Log.e("error", json);
                    if (json.equals("")) {
                        error = -1;
                    }
                    // Same mapping as smartAddDevice: 0 for errorCode "0", otherwise -2, with -1
                    // coming only from an exception.
                    error = Smart360Uitls.getContent(json, "errorCode", 1).equals("0") ? 0 : -2;

                } catch (Throwable throwable) {
                    error = -1;
                    throwable.printStackTrace();
                }
            }
        }.run(); // on the caller's thread, so that error is this request's answer
        return error;
    }



    /***
     * 删除设备
     * @param sn           盒子SN 号码
     * @param userId       用户的Id
     * @param userName      用户的登陆的 手机号
     * @return
     */
    public int smartDeleteDevice(String sn, String userId, String userName) {
        // This method runs directly and keeps its result in a local variable, so it never touches
        // the shared error field.
        int error = 0;
        try {
            RequestParams requestParams = new RequestParams(DEVICE_URL);
            requestParams.setHeader(CONTENT_TYPE, CONTENT_VALUE);

            // Unbinding reuses getSmartAddDevice with the unbind command, so the body matches the
            // bind request except for commandType.
            requestParams.setBodyContent(Smart360Uitls.getDeviceManagerInfo(sn, Smart360Uitls.getSmartAddDevice("assistantUnBindCmd", sn, userId, userName)));
            String json = x.http().postSync(requestParams, String.class);
            if (json.equals("")) {
                error = -1;
            } else if (Smart360Uitls.getContent(json, "errorCode", 1).equals("0")) {
                error = 0;
            } else {
                // A non-zero errorCode is returned as its integer value, for example "0006"
                // becomes 6. A non-numeric code throws NumberFormatException, which is caught
                // below and returned as -1.
                error = Integer.parseInt(Smart360Uitls.getContent(json, "errorCode", 1));
            }
        } catch (Throwable throwable) {
            error = -1;
            throwable.printStackTrace();
        }
        return error;
    }

    @Override
    public void onSuccess(String result) {
        Log.e("--", result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
