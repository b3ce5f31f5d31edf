/*
 * Drives the register screen by subscribing to the model's Observables and turning each Result
 * into a View callback on the main thread. Result code 1 means success. For the code and register
 * requests, code 0 maps to regirstError with REGIRSTER_FAIL and other codes produce no callback,
 * while login treats every code other than 1 as a failure. Stream errors go to one of two shared
 * handlers that report a fixed code and message.
 */
package com.lanvirel.android.smarthome.house.activity.register;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;
import com.lanvirel.orm.Cu;

import java.util.Map;

import rx.functions.Action1;

/**
 * 介   绍: RegisterPresenter
 */

public class RegisterPresenter extends RegisterContract.Presenter implements RegisterContract {
    /**
     * Shared error handler for getVerifyCode and register. It prints the throwable and reports
     * code 1104 with a fixed message through regirstError.
     */
    @NonNull
    Action1<Throwable> throwableAction1 = new Action1<Throwable>() {
        @Override
        public void call(@NonNull Throwable throwable) {
            throwable.printStackTrace();
            mView.regirstError(1104,"\u5999\u5c45\u7cfb\u7edf\u9519\u8bef,\u8bf7\u91cd\u65b0\u767b\u5f55");
        }
    };

    /**
     * Login's error handler. It matches throwableAction1 but routes to loginFail, so the view can
     * tell login errors from registration errors.
     */
    @NonNull
    Action1<Throwable> throwableAction2 = new Action1<Throwable>() {
        @Override
        public void call(@NonNull Throwable throwable) {
            throwable.printStackTrace();
            mView.loginFail(1104,"\u5999\u5c45\u7cfb\u7edf\u9519\u8bef,\u8bf7\u91cd\u65b0\u767b\u5f55");
        }
    };

    @Override
    public void getVerifyCode(Map<String, Object> body) {
        mModel.getCode(body).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if (result.getCode() == 1) {
                    mView.getCodeResult(result.getData().toString());
                } else if (result.getCode() == 0) {
                    mView.regirstError(REGIRSTER_FAIL,result.getMsg());
                }
            }
        },throwableAction1);
    }

    @Override
    public void register(Map<String, Object> body) {
        mModel.register(body).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if (result.getCode() == 1) {
                    mView.registerResult(result.getData().toString());
                } else if (result.getCode() == 0) {
                    mView.regirstError(REGIRSTER_FAIL,result.getMsg());
                }
            }
        },throwableAction1);
    }

    @Override
    public void login(String username, String password) {
        mModel.login(username, password).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if (result.getCode() == 1) { //成功
                    // The cast assumes a successful login carries a Cu as its data. The Cu is
                    // handed to the view with the fixed code 1001.
                    Cu cu = (Cu) result.getData();
                    mView.loginResult(1001,cu);
                } else {
                    mView.loginFail(result.getCode(),result.getMsg());
                }
            }
        },throwableAction2);
    }
}
