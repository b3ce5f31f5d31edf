/*
 * Defines the register screen's contract: a Model that returns Observables of Result for
 * verification-code, registration and login requests, a View that receives each outcome, and an
 * abstract Presenter tied to both through BasePresenter. The presenter calls model methods and
 * forwards each outcome to the view, passing REGIRSTER_FAIL as the error code when the server
 * reports failure.
 */
package com.lanvirel.android.smarthome.house.activity.register;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;
import com.lanvirel.orm.Cu;

import java.util.Map;

import rx.Observable;

/**
 * 介   绍: RegisterContract
 */
public interface RegisterContract {
    /**
     * Error code the presenter passes to regirstError when a verification-code or registration
     * request comes back with result code 0.
     */
    int REGIRSTER_FAIL=2202;

    interface Model extends BaseModel {
        Observable<Result> getCode(Map<String,Object> body);

        Observable<Result> register(Map<String,Object> body);

        Observable<Result> login(String username, String password);
    }
    interface View extends BaseView {
        //获得验证码
        void getCodeResult(String data);

        /**
         * 注册结果
         * @param data
         */
        void registerResult(String data);
        /**
         * 登陆结果
         * @param resultCode
         */
        void loginResult(int resultCode,Cu data);
        //error
        void loginFail(int resultCode,String data);
        //注册失败
        void regirstError(int errCode,String msg);

    }

    abstract class Presenter extends BasePresenter<Model, View> {

        @Override
        public void onStart() {

        }

        /**
         * 获得验证码
         * @param body
         */
        public abstract void getVerifyCode(Map<String,Object> body);


        /**
         * register
         */
        public abstract void register(Map<String,Object> body);
        /**
         * login
         */
        public abstract void login(String username, String pwd);

    }
}
