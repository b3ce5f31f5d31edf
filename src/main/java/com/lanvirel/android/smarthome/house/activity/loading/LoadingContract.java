/*
 * Declares the contract shared by the loading model, presenter and view. The Model hands back
 * RxJava Observables of Result for login and three system requests. The Presenter subscribes to
 * them and reports each outcome to the View through one of its two callbacks. The int codes and
 * message strings declared here are the values the presenter passes to those callbacks.
 */
package com.lanvirel.android.smarthome.house.activity.loading;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;
import com.lanvirel.orm.Cu;

import java.util.Map;

import rx.Observable;

public interface LoadingContract {
    int LoginHostAddress = 20001;
    int LoginHostAddressFail = 20002;

    /**
     * Values for the type argument of View.systemCommonRes, telling the view which request a
     * result belongs to; the presenter sends SYSTEM_TIME, SYSTEM_VERSION and SYSTEM_OPERTING_INFO.
     */
    int SYSTEM_TIME = 3000001;
    int SYSTEM_VERSION = 3000002;
    int SYSTEM_OPERTING_INFO = 3000003;
    int SYSTEM_THIRD_SERVICE = 3000004;
    int SYSTEM_UPLOAD = 3000005;



    /**
     * Codes passed as the first argument of View.miotUserLogin; the presenter uses
     * LOGIN_FAIL_SYSTEM_ERROR when the login observable errors.
     */
    int LOGIN_FAIL_NETWORK_ERROR = 1100;
    int LOGIN_FAIL_PASSWORD = 1101;
    int LOGIN_FAIL_BIND_EMPTY = 1102;
    int LOGIN_FAIL_FAIL_UNKOWN = 1103;
    int LOGIN_FAIL_SYSTEM_ERROR = 1104;

    String LOGIN_FAIL_PASSWORD_MSG = "用户名或者密码错误";
    String LOGIN_FAIL_BIND_EMPTY_MSG = "星辰系统错误,请重新登录";
    String LOGIN_FAIL_NETWORK_ERROR_MSG = "网络异常,请检查网络";
    String LOGIN_FAIL_UNKOWN = "未知错误";

    interface View extends BaseView{
        void miotUserLogin(int code, String message, Cu cu);
        /**
         * Receives a request type, a result code of 1 or -1, a message and the result data as
         * text, which is empty on failure.
         */
        void systemCommonRes(int type, int rescode, String msg, String data);
    }
    interface Model extends BaseModel {
        Observable<Result> login(String username, String password);
        Observable<Result> getSystemTime(Map<String, Object> body);
        Observable<Result> getSystemVersion(Map<String, Object> body);
        Observable<Result> getOpertingInfo(Map<String, Object> body);
    }

    /**
     * Subclasses implement each request by subscribing to the model and calling the view; onStart
     * needs no work here.
     */
    abstract class Presenter extends BasePresenter<Model,View> {
        public abstract void login(String username, String password);

        public abstract void getSystemTime(Map<String, Object> body);

        public abstract void getSystemVersion(Map<String, Object> body);

        public abstract void getOpertingInfo(Map<String, Object> body);


        @Override
        public void onStart() {

        }
    }
}
