/*
 * Connects the recovery screen to FindModel: each method subscribes to one model Observable and
 * turns its Result into a single view call. Code 1 is success. getVerifyCode and findPwd report
 * code 0 as error 3100 and ignore any other code, while login reports every non-1 code through
 * loginFail. Thrown errors go to action1 or throwableAction2, which send 1104 with a fixed
 * message.
 */
package com.lanvirel.android.smarthome.house.activity.findpass;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;
import com.lanvirel.orm.Cu;

import java.util.Map;

import rx.functions.Action1;

public class FindPresenter extends FindContract.Presenter {
    @Override
    public void getVerifyCode(Map<String, Object> parmas) {
        mModel.getVcode(parmas).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result  result) {
                if(result.getCode()==1){
                    // The data is passed on as its toString text.
                    mView.getVcodeResult(result.getData().toString());
                }else if(result.getCode()==0){
                    mView.findPwdError(3100,result.getMsg());
                }
            }
        },action1);
    }


    @NonNull
    Action1<Throwable> action1 = new Action1<Throwable>() {
        @Override
        public void call(@NonNull Throwable throwable) {
            throwable.printStackTrace();
            mView.findPwdError(1104, "妙居系统错误,请重新登录");

        }
    };

    @NonNull
    Action1<Throwable> throwableAction2 = new Action1<Throwable>() {
        @Override
        public void call(@NonNull Throwable throwable) {
            throwable.printStackTrace();
            mView.loginFail(1104, "妙居系统错误,请重新登录");
        }
    };

    @Override
    public void findPwd(Map<String, Object> parmas) {
        mModel.findPwd(parmas).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if(result.getCode()==1){
                    mView.findPwdResult(result.getData().toString());

                }else if(result.getCode()==0){
                    mView.findPwdError(3100,result.getMsg());
                }
            }
        },action1);
    }


    @Override
    public void login(String name, String pwd) {
        mModel.login(name, pwd).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if (result.getCode() == 1) {
                    // On code 1 the data is cast to Cu, so a successful login Result must carry a
                    // Cu there.
                    Cu cu = (Cu) result.getData();

                    // Success is reported as 1001, not as the Result's own code.
                    mView.loginResult(1001, cu);
                } else {
                    // Any code other than 1, including 0, is passed on unchanged with the Result's
                    // message.
                    mView.loginFail(result.getCode(), result.getMsg());
                }
            }
        }, throwableAction2);
    }
}
