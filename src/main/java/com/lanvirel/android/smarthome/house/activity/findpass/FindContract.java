/*
 * Contract for the password-recovery screen. The model runs verification-code, reset and login
 * requests as Observables of Result, and the presenter maps each Result onto the view's callbacks.
 * The view then receives a data string, a logged-in Cu, or an error code with a message.
 */
package com.lanvirel.android.smarthome.house.activity.findpass;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;
import com.lanvirel.orm.Cu;

import java.util.Map;

import rx.Observable;

public interface FindContract {
    interface  Model extends BaseModel{
        Observable<Result> getVcode(Map<String,Object> parmas);
        Observable<Result> findPwd(Map<String,Object> parmas);
        Observable<Result> login(String name,String pwd);
    }

    interface View extends BaseView {
        void getVcodeResult(String msg);
        void findPwdResult(String msg);
        /**
         * FindPresenter passes 1001 here together with the Cu from a successful Result.
         */
        void loginResult(int responseCode, Cu cu);
        void loginFail(int responseCode,String rspMsg);

        /**
         * Shared by verification-code and reset failures: FindPresenter sends 3100 for a Result
         * with code 0 and 1104 for a thrown error.
         */
        void findPwdError(int responseCode,String msg);
    }

    abstract class  Presenter extends BasePresenter<Model,View> {
        public  abstract void getVerifyCode(Map<String,Object>parmas);
        public abstract void findPwd(Map<String,Object>parmas);
        /**
         * Empty default, so subclasses need not override it.
         */
        @Override
        public void onStart() {

        }

        public abstract void login(String s, String s1);
    }

}
