/*
 * Implements the webservice presenter by subscribing to each Model Observable and turning what it
 * emits into View callbacks. Result-returning calls treat code 1 as success. Several report code 0
 * as a failure under an operation-specific number, and other codes produce no callback.
 * String-returning calls are mostly forwarded as-is or checked for emptiness first. mModel and
 * mView are inherited from BasePresenter, and every method dereferences them.
 */
package com.lanvirel.android.smarthome.house.activity.mvp.webservice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalronix.utils.IrDataBean;
import com.lanvirel.android.Result;
import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.entity.PictureBean;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.RxDownLoadUtils;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Pu;

import java.io.File;
import java.util.Map;

import rx.functions.Action1;

public class WebservicePresenter extends WebserviceContract.Presenter {

    @Override
    public void frameJsWebservice(String json) {
        mModel.frameJsWebservice(json).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                // Code 1 forwards the data string; code 0 reports the message under 5001; any
                // other code produces no callback.
                if (result.getCode() == 1) {
                    mView.frameJsWebserviceResult(result.getData().toString());
                } else if(result.getCode() == 0){
                    mView.frameErrorMessage(5001,result.getMsg());
                }
            }
        });
    }

    @Override
    public void kookongUPload(IrDataBean dataBean) {
        // A non-empty string is reported as success under operation 0; null or empty becomes code
        // -1 with empty tag and result.
        mModel.kookongUPload(dataBean).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    mView.systemCommonRes(0, 1, "", s);
                } else {
                    mView.systemCommonRes(0, -1, "", "");
                }
            }
        });
    }

    @Override
    public void frameVspTTcontent(String json) {
        // Nothing reaches the View from this call; the emitted Result is discarded.
        mModel.frameVspTTcontent(json).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {

            }
        });
    }

    @Override
    public void frameVspCuTTcontent(String json) {
        // As with frameVspTTcontent, the emitted Result is discarded.
        mModel.frameVspCuTTcontent(json).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {

            }
        });
    }

    @Override
    public void frameResourceConfig(final Map<String, Object> map) {
        mModel.frameResourceConfig(map).subscribe(new Action1<Result>() {
            @Override
            public void call(Result result) {
                mModel.frameResourceConfig(map).subscribe(new Action1<Result>() {
                    @Override
                    public void call(@NonNull Result result) {
                        // Only this inner Result reaches the View: data on code 1, or the message
                        // under 5003 on code 0.
                        if (result.getCode() == 1) {
                            mView.frameResourceConfigResult(result.getData().toString());
                        } else if(result.getCode() == 0){
                            mView.frameErrorMessage(5003,result.getMsg());
                        }

                    }
                });
            }
        });

    }

    @Override
    public void frameGetAccessToken(final int type, final String getType, Map<String, Object> map) {
        // type and getType are captured final so the callback can return them to the View with the
        // token data.
        mModel.frameGetAccessToken(type, map).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if (result.getCode() == 1) {
                    mView.frameGetAccessTokenResult(type, getType, result.getData().toString());
                } else if(result.getCode() == 0){
                    mView.frameErrorMessage(5004,result.getMsg());
                }
            }
        });
    }

    @Override
    public void getSenceIpcImage(String dt, String url) {
        mModel.getSenceIpcImage(dt, url).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                // Without data nothing reaches the View, so a snapshot with no data produces no
                // callback.
                if (result.getData() != null)
                    mView.getSenceIpcImageRes(result.getData().toString());
            }
        });
    }

    @Override
    public void send(Pu pu, String data) {
        // The emitted Result is discarded; nothing reaches the View.
        mModel.send(pu, data).subscribe(new Action1<Result>() {
            @Override
            public void call(Result resultBean) {

            }
        });
    }

    @Override
    public void getHttpWeather(String url) {
        mModel.getHttpWeather(url).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                mView.frameErrorMessage(90001, s);
            }
        });
    }

    @Override
    public void downLoadAdversiting(final Context context) {
        mModel.downLoadAdversiting(context).subscribe(new Action1<String>() {
            @Override
            public void call(String data) {

                // Reads the advertising JSON from SharedPreferences and parses it into a
                // PictureBean with Gson; empty JSON skips everything below.
                String jsons = SharedPreferencesUtil.getInstance(PubApplication.getInstance()).getAdvertisingMsg();
                if (!TextUtils.isEmpty(jsons)) {
                    Gson gson = new Gson();
                    PictureBean pictureBean = gson.fromJson(jsons, PictureBean.class);
                    if (pictureBean != null) {
                        String path;
                        if (pictureBean.getLoading() != null) { //本地启动广告图
                            path = pictureBean.getLoading().getImg();
                            // An image is downloaded into PATH_IMAGE_SCREEN only when the file
                            // named by splitUrl is not already there, so existing images are not
                            // fetched again.
                            File imaFile = new File(MmwFileFormatConsts.PATH_IMAGE_SCREEN + "/" + MmwFileFormatConsts.splitUrl(path, "jpg", "png"));
                            if (!imaFile.exists()) {
                                RxDownLoadUtils.getInstance(context).rxDownLoad(path,
                                        MmwFileFormatConsts.splitUrl(path, "png", "jpg"), MmwFileFormatConsts.PATH_IMAGE_SCREEN);
                            }
                        }
                        // The login image goes through the same check-then-download steps as the
                        // loading image.
                        if (pictureBean.getLogin() != null) {  //登陆广告图
                            path = pictureBean.getLogin().getImg();
                            File imaFile = new File(MmwFileFormatConsts.PATH_IMAGE_SCREEN + "/" + MmwFileFormatConsts.splitUrl(path, "jpg", "png"));
                            if (!imaFile.exists()) {
                                RxDownLoadUtils.getInstance(context).rxDownLoad(path,
                                        MmwFileFormatConsts.splitUrl(path, "png", "jpg"), MmwFileFormatConsts.PATH_IMAGE_SCREEN);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void sendBatchUartData(String data) {
        // The emitted string is ignored; nothing reaches the View.
        mModel.sendBatchUartData(data).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
            }
        });
    }

    @Override
    public void getSenceIpcState(String dt) {
        mModel.getSenceIpcState(dt).subscribe(new Action1<String>() {
            @Override
            public void call(String data) {
                // A null or empty state string produces no callback.
                if (!TextUtils.isEmpty(data)) {
                    mView.getSenceIpcStateResult(data);
                }
            }
        });
    }

    @Override
    public void getOutdoorAirIndex() {
        mModel.getOutdoorAirIndex().subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // The air index string is passed on without checks, even when null or empty.
                mView.getOutdoorAirIndexRes(s);
            }
        });
    }

    @Override
    public void notifyBluetoothStatus(IBluetoothCallBack callBack) {
        // The emission is ignored; nothing reaches the View.
        mModel.notifyBluetoothStatus(callBack).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        });
    }

    @Override
    public void startLoadThirdService(final String serviceType) {
        // The parameter named serviceType is passed to the model as its json argument and comes
        // back as the tag on success.
        mModel.startLoadThirdService(serviceType).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if (result.getCode() == 1) {
                    mView.systemCommonRes(3000004, 1, serviceType, result.getData().toString());
                } else {
                    // Any code other than 1 is reported as -1, with a fixed network-error message
                    // as the tag.
                    mView.systemCommonRes(3000004, -1, "网络错误", "");
                }
            }
        });
    }

    @Override
    public void upLoadFile(String json, String sysId) {
        mModel.upLoadFile(json, sysId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Whatever string comes back is reported as success, code 1, with no emptiness
                // check.
                mView.systemCommonRes(3000005, 1, "", s);

            }
        });
    }
}
