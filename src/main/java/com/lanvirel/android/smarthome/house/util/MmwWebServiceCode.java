/*
 * Reads result fields out of JSON web-service responses and turns result codes into user-facing
 * strings. Most readers expect a top-level "body" that is itself JSON, either an object or a
 * string holding one, with resultCode, resultMsg and data inside. getWebServiceOpertingErrorCode
 * and getMiaojuWebServiceRequestDate read their keys at the top level instead. Parse failures are
 * caught and printed, and the static readers return a default such as "0" or "" instead of
 * throwing. The string constants are compared against resultCode, and the int constants are local
 * status codes mapped to messages by getVspLoading and getFindPwdOrLoginFail.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvirel.android.smarthome.house.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @usde Error code of WebService
 * SUCCESS_CODE:1       success
 * EFFECT_CODE_0:104    effcet lines 0
 */

public class MmwWebServiceCode {
    /**
     * Codes are kept as strings because resultCode is read with getString, and they are compared
     * with equals or a String switch.
     */
    public final static String SUCCESS_CODE = "1"; //success
    public final static String SUCCESS_ERROR_MSG = "success";
    public final static String EFFECT_CODE_0 = "104";  //	效果行为0
    public final static String EFFECT_0_MSG = "effcet lines 0";
    public final static String UNKNOW_TYPE_CODE = "107";  //未知请求
    public final static String UNKNOW_TYPE_MSG = "unknow function code.";
    public final static String DEFAULT_ROOM_NOT_DELETE_CODE = "105"; //默认房间不允许删除
    public final static String DEFAULT_ROOM_NOT_DELETE_MSG = "default room cannot delete.";

    //查询失败原始数据
    private String errorCode = "";
    private String errorMessage = "";
    /**
     * Public and also returned by getData; it holds data as text, so a nested object arrives in
     * its serialized form.
     */
    public String data = "";

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }


    /**
     * body is read with getString and parsed again, which works whether body is a nested object or
     * a string containing JSON. Fields are set in the order code, data, message: if resultMsg is
     * missing, the first two are already updated while errorMessage keeps its earlier value. data
     * uses optString, so a missing key gives "" rather than an exception.
     */
    public void parseWebService(String xmlSoapResponse) {
        try {
            JSONObject mResponObj = new JSONObject(xmlSoapResponse);
            String bodybuffer = mResponObj.getString("body");
            JSONObject mBodyObj = new JSONObject(bodybuffer);
            errorCode = mBodyObj.getString("resultCode");
            data = mBodyObj.optString("data");
            errorMessage = mBodyObj.getString("resultMsg");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get Error Code
     *
     * @param xmlSoapResponse
     * @return
     */
    public static String getWebServiceErrorCode(String xmlSoapResponse) {
        // "0" is returned when the text is not JSON or when body or resultCode is missing; for
        // example {"body":{"resultCode":"1"}} gives "1".
        String mErrorCode = "0";
        try {
            JSONObject mResponObj = new JSONObject(xmlSoapResponse);
            String bodybuffer = mResponObj.getString("body");
            JSONObject mBodyObj = new JSONObject(bodybuffer);
            mErrorCode = mBodyObj.getString("resultCode");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mErrorCode;
    }

    /**
     * get Error Message
     *
     * @param xmlSoapResponse
     * @return
     */
    public static String getWebServiceErrorMessage(String xmlSoapResponse) {
        // Despite the variable name this holds resultMsg, and it also falls back to "0" on any
        // parse failure.
        String mErrorCode = "0";
        try {
            JSONObject mResponObj = new JSONObject(xmlSoapResponse);
            String bodybuffer = mResponObj.getString("body");
            JSONObject mBodyObj = new JSONObject(bodybuffer);
            mErrorCode = mBodyObj.getString("resultMsg");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mErrorCode;
    }

    /**
     * get WebServiceOpertingErrorCode
     *
     * @param xmlSoapResponse
     * @return
     */
    public static String getWebServiceOpertingErrorCode(String xmlSoapResponse) {
        String mErrorCode = "0";
        try {
            JSONObject mResponObj = new JSONObject(xmlSoapResponse);
            // Reads resultCode at the top level, not inside body; a missing key leaves "0" without
            // an exception.
            if (mResponObj.has("resultCode")) {
                mErrorCode = mResponObj.getString("resultCode");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mErrorCode;
    }


    /**
     * is WebServiceRequest success?
     *
     * @param xmlSoapResponse
     * @return ture:success   false:error
     */
    public static boolean webserviceRequest(String xmlSoapResponse) {
        boolean mResult = false;
        // Success means exactly the code "1"; a parse failure yields "0" and so false.
        if (getWebServiceErrorCode(xmlSoapResponse).equals(SUCCESS_CODE)) {
            mResult = true;
        }
        return mResult;
    }

    /**
     * is WebServiceOpertingRequest success?
     *
     * @param xmlSoapResponse
     * @return ture:success   false:error
     */
    public static boolean webserviceOpertingRequest(String xmlSoapResponse) {
        boolean mResult = false;
        // Same check, but against the top-level resultCode.
        if (getWebServiceOpertingErrorCode(xmlSoapResponse).equals(SUCCESS_CODE)) {
            mResult = true;
        }
        return mResult;
    }

    /**
     * get MiaojuWebServiceData
     *
     * @param mMiaojuWebServiceResult
     */
    public static String getMiaojuWebServiceRequestDate(String mMiaojuWebServiceResult) {
        String mResult = "";
        try {
            JSONObject mObj = new JSONObject(mMiaojuWebServiceResult);
            // Reads a top-level data key; any failure returns "".
            mResult = mObj.getString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }

    /**
     * get MiaojuWebServiceCuId
     *
     * @param mMiaojuWebServiceResult
     */
    public static String getMiaojuWebServiceRequestCuId(String mMiaojuWebServiceResult) {
        String mResult = "";
        try {
            JSONObject mResponObj = new JSONObject(mMiaojuWebServiceResult);
            String bodybuffer = mResponObj.getString("body");
            JSONObject mBodyObj = new JSONObject(bodybuffer);
            // data is read as a string and parsed again, then cuId is taken from it; a missing
            // level at any step returns "".
            JSONObject dataObj = new JSONObject(mBodyObj.getString("data"));
            if (dataObj != null) {
                mResult = dataObj.getString("cuId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }

    /**
     * does the WebServiceRequest result code equal num?
     *
     * @param xmlSoapResponse
     * @return ture:equal   false:not equal
     */
    public static boolean webserviceRequest(String xmlSoapResponse, String num) {
        boolean mResult = false;
        // Compares against any code; for example passing "105" tests for the default-room error. A
        // null num gives false, since equals(null) is false.
        if (getWebServiceErrorCode(xmlSoapResponse).equals(num)) {
            mResult = true;
        }
        return mResult;
    }

    public static long getSystemTime(String time) {
        long currentTime = System.currentTimeMillis();
        // The success test uses the top-level resultCode, while the time comes from body.data.time
        // through getJSONObject, so body and data must be real objects here, not strings. Example:
        // {"resultCode":"1","body":{"data":{"time":1500}}} returns 1500. A missing time, a
        // different code or non-JSON input returns the device clock.
        if (MmwWebServiceCode.webserviceOpertingRequest(time)) {
            try {
                JSONObject jsonObject = new JSONObject(time);
                JSONObject body = jsonObject.getJSONObject("body");
                JSONObject data = body.getJSONObject("data");
                currentTime = data.getLong("time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return currentTime;
    }

    //accessKey error [标识错误]
    public final static String Illegal_request_key_CODE = "101";
    public final static String Illegal_request_key_MSG = "accessKey error";
    //accessToken error [验证错误]
    public final static String Illegal_request_token_CODE = "102";
    public final static String Illegal_request_token_MSG = "accessToken error";
    // service exception [server 错误]
    public final static String Exception_Code = "103";
    // old password error [原密码错误]
    public final static String PASSWORD_ERROR_CODE = "106";
    public final static String PASSWORD_ERROR_MSG = "old password error";
    // username is ERROR [username 不正确]
    public final static String USERNAME_IS_ERROR_CODE = "110";
    public final static String USERNAME_IS_ERROR_MSG = "username is ERROR";
    // username is exist [username 重复]
    public final static String USERNAME_IS_EXIST_CODE = "109";
    public final static String USERNAME_IS_EXIST_MSG = "username is exist";
    // username is not exist [username 不存在]
    public final static String USERNAME_IS_NOT_EXIST_CODE = "111";
    public final static String USERNAME_IS_NOT_EXIST_MSG = "username is not exist";
    // MAC address error
    public final static String MACCODE_ERROR = "116";
    //签名验证
    public final static String MACCODE_TOKEN_ERROR = "143";
    //Vcode error [验证码错误]
    public final static String VCODE_ERROR_CODE = "108";
    public final static String VCODE_ERROR_MSG = "Vcode error";

    //1001:成功
    public final static int VSP_LOADING_SUCCESS = 1001;
    //1002:异常(请检查您的网络)
    public final static int VSP_LOADING_EX = 1002;

    //2001:服务器异常
    public final static int VSP_LOADING_2001 = 2001;
    //2002:请求异常
    public final static int VSP_LOADING_2002 = 2002;

    //1101:密码错误
    public final static int LOGIN_FAIL_PASSWORD = 1101;
    //1102:绑定为空
    public final static int LOGIN_FAIL_BIND_EMPTY = 1102;
    //1103:返回未知错误
    public final static int LOGIN_FAIL_FAIL_UNKOWN = 1103;
    //1104:缓存为空
    public final static int LOGIN_FAIL_SYSTEM_ERROR = 1104;

    //登录地址
    public final static int LoginHostAddress = 20001;
    //获取登录地址失败
    public final static int LoginHostAddressFail = 200023;

    /**
     * The errorMessage parameter carries a result code, not a message; a null code would make the
     * String switch throw NullPointerException. data is the raw response and is used only by the
     * default branch.
     */
    @NonNull
    public static String getErrorMessage(@NonNull Context context, @NonNull String errorMessage, String data) {
        String strErrorMessage = "";
        switch (errorMessage) {
            case USERNAME_IS_EXIST_CODE:
                strErrorMessage = context.getResources().getString(R.string.t_USERNAME_IS_EXIST_MSG_109);
                break;
            case USERNAME_IS_ERROR_CODE:
                strErrorMessage = context.getResources().getString(R.string.t_USERNAME_IS_NOT_EXIST_MSG_110);
                break;
            case PASSWORD_ERROR_CODE:
                strErrorMessage = context.getResources().getString(R.string.t_PASSWORD_ERROR_MSG_106);
                break;
            case VCODE_ERROR_CODE:
                strErrorMessage = context.getResources().getString(R.string.t_VCODE_ERROR_MSG_108);
                break;
            case USERNAME_IS_NOT_EXIST_CODE:
                strErrorMessage = context.getResources().getString(R.string.t_USERNAME_IS_NOT_EXIST_CODE_111);
                break;
            case Illegal_request_key_CODE:
                strErrorMessage = context.getResources().getString(R.string.t_Illegal_request_key_MSG_101);
                break;
            case Illegal_request_token_CODE:
                strErrorMessage = context.getResources().getString(R.string.t_Illegal_request_token_MSG_102);
                break;
            case Exception_Code:
                strErrorMessage = context.getResources().getString(R.string.t_Exception_Code_103);
                break;
            case EFFECT_CODE_0:
                strErrorMessage = context.getResources().getString(R.string.t_EFFECT_0_MSG_104);
                break;
            case DEFAULT_ROOM_NOT_DELETE_CODE:
                strErrorMessage = context.getResources().getString(R.string.t_DEFAULT_ROOM_NOT_DELETE_MSG_105);
                break;
            case UNKNOW_TYPE_CODE:
                strErrorMessage = context.getResources().getString(R.string.t_UNKNOW_TYPE_MSG_107);
                break;
            case MACCODE_ERROR:
                strErrorMessage = context.getResources().getString(R.string.t_MAC_IS_ERROR_CODE_116);
                break;
            case "115":
                strErrorMessage = context.getResources().getString(R.string.t_MAC_IS_NOT_EXIST_CODE_115);
                break;
            case MACCODE_TOKEN_ERROR:
                // This case returns a fixed literal instead of a resource, so it is not translated
                // with the app language.
                strErrorMessage = "签名错误";
                break;
            case "112":
                //112（查询条码未赋卡编号）
                strErrorMessage = context.getString(R.string.t_webservice_qrcode_msg_no_exit);
                break;
            case "122":
                strErrorMessage = context.getString(R.string.t_webservice_qrcode_error);
                break;
            case "123":
                strErrorMessage = context.getString(R.string.t_webservice_only_11_qrcode);
                break;
            case "124":
                //124（查询条码类型无效）
                strErrorMessage = context.getString(R.string.t_webservice_qrcode_category_msg_no_exit);
                break;
            case "125":
                //125（查询条码型号无效）
                strErrorMessage = context.getString(R.string.t_webservice_qrcode_model_msg_no_exit);
                break;
            case "129":
                strErrorMessage = context.getString(R.string.t_register_had_registed);
                break;
            case "130":
                strErrorMessage = context.getString(R.string.t_register_had_not_registed);
                break;
            // "0" is what getWebServiceErrorCode returns when parsing fails, so unreadable
            // responses land here.
            case "0":
                strErrorMessage = context.getString(R.string.t_webservice_data_error);
                break;
            default:
                // Unknown codes show the server's own resultMsg taken from data; if that parse
                // fails too, the text shown is "0".
                strErrorMessage = MmwWebServiceCode.getWebServiceErrorMessage(data);
                break;
        }

        return strErrorMessage;
    }

    /**
     * Maps local login status codes to resource strings. 10013 shares the wrong username or
     * password text with LOGIN_FAIL_PASSWORD. 10011, and every code not listed including
     * VSP_LOADING_SUCCESS, 2001 and 2002, gives the unknown error text.
     */
    public static String getVspLoading(@NonNull Context context, int code) {
        String strErrorMessage;
        switch (code) {
            case VSP_LOADING_EX:
                strErrorMessage = context.getString(R.string.t_login_net_exception);
                break;
            case LOGIN_FAIL_PASSWORD:
                strErrorMessage = context.getString(R.string.t_login_username_or_pass_error);
                break;
            case LOGIN_FAIL_BIND_EMPTY:
                strErrorMessage = context.getString(R.string.t_login_net_error);
                break;
            case LOGIN_FAIL_SYSTEM_ERROR:
                strErrorMessage = context.getString(R.string.t_register_system_error_login_again);
                break;
            case LoginHostAddressFail:
                // A fixed literal rather than a resource, so it is not translated.
                strErrorMessage = "获取服务器地址失败，请重试";
                break;
            case 10010:
                strErrorMessage = context.getString(R.string.t_login_connect_server_error);
                break;
            case 10013:
                strErrorMessage = context.getString(R.string.t_login_username_or_pass_error);
                break;
            case 10011:
            default:
                strErrorMessage = context.getString(R.string.t_login_unkown_error);
                break;

        }
        return strErrorMessage;
    }

    /**
     * 找回密码或登录错误
     */
    @NonNull
    public static String getFindPwdOrLoginFail(@NonNull Context context, int code) {
        String strErrorMessage;

        switch (code) {
            // 2202 and 3100 both map to the network exception text.
            case 2202:
            case 3100:
                strErrorMessage = context.getString(R.string.t_login_net_exception);
                break;
            case LOGIN_FAIL_PASSWORD:
                strErrorMessage = context.getString(R.string.t_login_username_or_pass_error);
                break;
            case LOGIN_FAIL_BIND_EMPTY:
                strErrorMessage = context.getString(R.string.t_login_net_error);
                break;
            case LOGIN_FAIL_SYSTEM_ERROR:
                strErrorMessage = context.getString(R.string.t_register_system_error_login_again);
                break;
            // LOGIN_FAIL_FAIL_UNKOWN gives the same text as the default branch.
            case LOGIN_FAIL_FAIL_UNKOWN:
                strErrorMessage = context.getString(R.string.t_login_unkown_error);
                break;

            // 3000 is the only code here mapped to the timeout text.
            case 3000:
                strErrorMessage = context.getString(R.string.t_register_timeout);
                break;
            default:
                strErrorMessage = context.getString(R.string.t_login_unkown_error);
                break;
        }
        return strErrorMessage;
    }
}
