/*
 * Lists the pieces of the QR-code screen: the model fetches a QR-code parse result and device kind
 * and model lists, and the presenter passes them to the view. Results reach the view as code,
 * message and data strings.
 */
package com.lanvirel.android.smarthome.house.activity.qrcode;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;

import java.util.Map;

import rx.Observable;

public interface QrcodeContract {

    interface Model extends BaseModel {
        Observable<Result> paresQRCode(Map<String, Object> maps);

        Observable<String> getKindList(Map<String, Object> maps);

        Observable<String> getModelList(Map<String, Object> maps);
    }

    interface View extends BaseView {
        /**
         * The presenter passes c as 1 on success and 1001 on failure, with the payload in d.
         */
        void parseQRCodeRes(int c, String m, String d);


        void parseKindOrModelRes(int c,String m,String d);
    }

    abstract class Presenter extends BasePresenter<QrcodeContract.Model, QrcodeContract.View> {
        public abstract void parseQRCode(Map<String, Object> maps);

        public abstract void paresKindOrModel(int flag,Map<String, Object> maps);
    }
}
