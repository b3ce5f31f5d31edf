/*
 * Connects the loading model to its view. Each public method subscribes to the matching model
 * Observable and turns its single Result into one view callback. A Result code of 1 means success:
 * login then passes 1001 and the data cast to Cu, while the system requests pass 1 and the data's
 * text. Other codes and observable errors become failure calls. mModel and mView are inherited and
 * must be set before any method here runs.
 */
package com.lanvirel.android.smarthome.house.activity.loading;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;
import com.lanvirel.orm.Cu;

import java.util.Map;

import rx.functions.Action1;

public class LoadingPresenter extends LoadingContract.Presenter implements LoadingContract {
    /**
     * Error action shared by login: prints the trace and reports LOGIN_FAIL_SYSTEM_ERROR with a
     * null Cu.
     */
    @NonNull
    Action1<Throwable> throwableAction1 = new Action1<Throwable>() {
        @Override
        public void call(@NonNull Throwable throwable) {
            throwable.printStackTrace();
            mView.miotUserLogin(LOGIN_FAIL_SYSTEM_ERROR,LOGIN_FAIL_BIND_EMPTY_MSG,null);
        }
    };



    @Override
    public void login(String username, String password) {
        mModel.login(username, password).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if(result.getCode() == 1) {
                    Cu user = (Cu) result.getData();
                    int status = 1001;
                    mView.miotUserLogin(status,"login success",user);
                } else {
                    // Any code other than 1 is forwarded unchanged with the Result's own message.
                    // For example, a Result with code 1101 reaches the view as miotUserLogin(1101,
                    // msg, null).
                    mView.miotUserLogin(result.getCode(),result.getMsg(),null);
                }
            }
        },throwableAction1);
    }

    @Override
    public void getSystemTime(Map<String, Object> body) {
        // An error action is supplied here and in the two methods below, so an observable error
        // reaches the view as a failure result.
        mModel.getSystemTime(body).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                // Only code 1 counts as success; the data is sent as its toString text. Every
                // other code is reported as -1 with an empty data string.
                if(result.getCode()==1){
                    mView.systemCommonRes(SYSTEM_TIME,1,"succes",result.getData().toString());
                }else
                    mView.systemCommonRes(SYSTEM_TIME,-1,"网络错误","");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(@NonNull Throwable throwable) {
                throwable.printStackTrace();
                mView.systemCommonRes(SYSTEM_TIME,-1,"网络错误","");
            }
        });
    }

    @Override
    public void getSystemVersion(Map<String, Object> body) {
        mModel.getSystemVersion(body).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if(result.getCode()==1){
                    // Same handling as getSystemTime, tagged SYSTEM_VERSION so the view can tell
                    // the results apart.
                    mView.systemCommonRes(SYSTEM_VERSION,1,"success",result.getData().toString());
                }else
                    mView.systemCommonRes(SYSTEM_VERSION,-1,"网络错误","");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(@NonNull Throwable throwable) {
                throwable.printStackTrace();
                mView.systemCommonRes(SYSTEM_VERSION,-1,"网络错误","");
            }
        });
    }

    @Override
    public void getOpertingInfo(Map<String, Object> body) {
        mModel.getOpertingInfo(body).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if(result.getCode()==1){
                    // Same handling again, tagged SYSTEM_OPERTING_INFO.
                    mView.systemCommonRes(SYSTEM_OPERTING_INFO, 1, "success", result.getData().toString());
                }else
                    mView.systemCommonRes(SYSTEM_OPERTING_INFO,-1,"网络错误","");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(@NonNull Throwable throwable) {
                throwable.printStackTrace();
                mView.systemCommonRes(SYSTEM_OPERTING_INFO,-1,"网络错误","");
            }
        });
    }
}
