/*
 * Defines the view, presenter and model contract for the webservice screen. Presenter is
 * parameterised over the Model and View declared here. An implementation calls Model methods, each
 * returning an Observable, and pushes what they emit to View callbacks. Presenter methods return
 * nothing, so answers arrive only through View.
 */
package com.lanvirel.android.smarthome.house.activity.mvp.webservice;

import android.content.Context;

import com.dalronix.utils.IrDataBean;
import com.lanvirel.android.Result;
import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;
import com.lanvirel.orm.Pu;

import java.util.Map;

import rx.Observable;

public interface WebserviceContract {
    interface View extends BaseView {

        /**
         * Generic result callback. In WebservicePresenter, type names the operation (0, 3000004 or
         * 3000005) and code is 1 for success or -1 for failure. tag carries a label or message.
         */
        void systemCommonRes(int type, int code, String tag, Object res);

        /**
         * Receives failures under a number naming the operation: 5001 for frameJsWebservice, 5003
         * for resource config, 5004 for access token.
         */
        void frameErrorMessage(int webserviceType, String msg);

        void frameJsWebserviceResult(String msg);

        void frameResourceConfigResult(String msg);

        /**
         * Gets back the type and getType given to frameGetAccessToken, together with the token
         * data string.
         */
        void frameGetAccessTokenResult(int type, String getType, String s);

        void getSenceIpcImageRes(String url);

        void getSenceIpcStateResult(String msg);

        void getOutdoorAirIndexRes(String msg);
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        public Presenter() {

        }

        public abstract void getHttpWeather(String url);

        public abstract void send(Pu pu, String data);

        public abstract void frameJsWebservice(String json);

        public abstract void frameResourceConfig(Map<String, Object> map);

        public abstract void frameGetAccessToken(int type, String getType, Map<String, Object> map);

        public abstract void getSenceIpcImage(String dt, String url);

        public abstract void getSenceIpcState(String dt);

        public abstract void downLoadAdversiting(Context context);

        public abstract void sendBatchUartData(String data);

        public abstract void getOutdoorAirIndex();

        public abstract void notifyBluetoothStatus(IBluetoothCallBack callBack);

        public abstract void startLoadThirdService(String json);

        public abstract void upLoadFile(String json, String sysId);

        public abstract void kookongUPload(IrDataBean dataBean);

        public abstract void frameVspTTcontent(String json);

        public abstract void frameVspCuTTcontent(String json);


        /**
         * Empty implementation of BasePresenter's onStart, so subclasses need not supply one.
         */
        @Override
        public void onStart() {

        }
    }

    interface Model extends BaseModel {

        Observable<String> getHttpWeather(String url);

        Observable<Result> send(Pu pu, String data);

        Observable<Result> frameJsWebservice(String json);

        Observable<Result> frameResourceConfig(Map<String, Object> map);

        /**
         * The model takes no getType; the presenter keeps that value for the View callback
         * instead.
         */
        Observable<Result> frameGetAccessToken(int type, Map<String, Object> map);

        Observable<Result> getSenceIpcImage(String dt, String sysId);

        Observable<String> getSenceIpcState(String dt);

        Observable<String> downLoadAdversiting(Context context);

        Observable<String> sendBatchUartData(String data);

        Observable<String> getOutdoorAirIndex();

        Observable<Void> notifyBluetoothStatus(IBluetoothCallBack callBack);

        Observable<Result> startLoadThirdService(String json);

        Observable<String> upLoadFile(String json, String sysId);

        Observable<String> kookongUPload(IrDataBean dataBean);

        Observable<Result> frameVspTTcontent(String json);

        Observable<Result> frameVspCuTTcontent(String json);

    }
}
