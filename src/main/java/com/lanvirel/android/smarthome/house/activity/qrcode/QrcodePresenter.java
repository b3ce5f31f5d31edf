/*
 * Turns model responses into view callbacks: success is reported as code 1 with the data string,
 * and failure as code 1001 with a message.
 */
package com.lanvirel.android.smarthome.house.activity.qrcode;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;

import java.util.Map;

import rx.functions.Action1;

public class QrcodePresenter extends QrcodeContract.Presenter {
    @Override
    public void parseQRCode(Map<String, Object> maps) {
        mModel.paresQRCode(maps).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                // Only codes 0 and 1 are handled: 0 passes the server's message on as failure
                // 1001, and any other code produces no callback.
                if(result.getCode() == 0){
                    mView.parseQRCodeRes(1001,result.getMsg(),"");
                }else if(result.getCode() == 1){
                    mView.parseQRCodeRes(1,"success",result.getData().toString());
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.parseQRCodeRes(1001,"请求服务器失败","");
            }
        });

    }

    @Override
    public void paresKindOrModel(int code,Map<String, Object> maps) {

        Action1<String> action1 = new Action1<String>() {
            @Override
            public void call(String o) {
                // An empty response string counts as failure; any other string is passed on as
                // data.
                if(o.equals("")){
                    mView.parseKindOrModelRes(1001,"请求服务器失败","");
                }else{
                    mView.parseKindOrModelRes(1,"success",o);
                }
            }
        };
        // A code of 1 requests the kind list; every other value requests the model list.
        if(code==1){
            // Only an onNext action is supplied, so errors from this request never reach the view.
            mModel.getKindList(maps).subscribe(action1);
        }else{
            mModel.getModelList(maps).subscribe(action1);
        }

    }

    @Override
    public void onStart() {

    }
}
