/*
 * Declares the camera screen's three MVP roles: View callbacks, a Modle whose operations each
 * return an rx Observable, and an abstract Persenter that BasePresenter binds to one Modle and one
 * View. A presenter method calls the matching Modle method, subscribes, and passes what it
 * receives to a View callback, so the void presenter methods return nothing themselves. The two
 * int flags tag the string results that share the single onCommonResult callback.
 */
package com.lanvirel.android.smarthome.house.hkipc.camera;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.Calendar;
import java.util.List;

import rx.Observable;

public interface CameraContract {
    /**
     * Passed as the flag argument of onCommonResult so the View can tell which shade request
     * produced the string.
     */
    int EZ_getShadeState = 10000;
    int EZ_setShadeState = 10001;

    interface View extends BaseView {
        /**
         * CameraPresenter calls this with any status other than -1 and sends -1 to
         * checkIPcStateFail.
         */
        void checkIPcStateResult(Integer result);

        void checkIPcStateFail();

        /**
         * Receives the non-null success value; a null result from the model goes to setDefenceFail
         * instead.
         */
        void setDefenceResult(boolean isDefence);

        void setDefenceFail();

        void formatStorageResult(boolean b);

        /**
         * Gets the data string when the result code is 1 and an empty string for any other code,
         * as does updatePuServiceResult.
         */
        void getPuServiceResult(String getResult);

        void updatePuServiceResult(String updateResult);

        /**
         * May receive null when the model emits no list.
         */
        void getStorageStatusResult(List<EZStorageStatus> zStorageStatuses);

        void searchRecordFileFromDeviceResult(List<EZDeviceRecordFile> ezDeviceRecordFiles);

        /**
         * Reply to Persenter.setDeviceEncryptStatus; cameraNo is the one the caller passed,
         * because the Modle call does not take it.
         */
        void getDeviceEncryptStatus(int cameraNo, boolean result);

        /**
         * Declared to throw, so CameraPresenter wraps each call in try/catch.
         */
        void onCommonResult(int flag, String result) throws Exception;
    }

    interface Modle extends BaseModel {
        Observable<Integer> checkIPCState();

        Observable<Boolean> setDefence(boolean isDefence);

        Observable<Result> getPuService(String servicetype);

        Observable<Result> updatePuService(String servicetype, String content);

        Observable<Boolean> formatStorage(int cameraNo);

        Observable<List<EZStorageStatus>> getStorageStatus();

        Observable<List<EZDeviceRecordFile>> searchRecordFileFromDevice(Calendar calendarBegin, Calendar calendarEnd);

        /**
         * Has no camera number parameter; the presenter keeps cameraNo itself to report it back.
         */
        Observable<Boolean> setDeviceEncryptStatus(String code, boolean b);

        Observable<Integer> controlVideoFlip(int cameraNo);

        Observable<Boolean> controlPTZ(int cameraNo, EZConstants.EZPTZCommand command, boolean b);

        Observable<String> getShadeState();

        Observable<String> setShadeState(int EnableIR);

    }

    /**
     * Each method issues one request whose outcome arrives later through the View rather than as a
     * return value.
     */
    abstract class Persenter extends BasePresenter<Modle, View> {

        public abstract void setDefence(boolean isDefence);

        public abstract void checkIPCState();

        public abstract void getPuService(String servicetype);

        public abstract void updatePuService(String servicetype, String content);

        public abstract void formatStorage(int cameraNo);

        public abstract void getStorageStatus();

        public abstract void searchRecordFileFromDevice(Calendar calendarBegin, Calendar calendarEnd);

        public abstract void setDeviceEncryptStatus(int cameraNo, String code, boolean b);

        public abstract void controlVideoFlip(int cameraNo);

        public abstract void controlPTZ(int cameraNo, EZConstants.EZPTZCommand command, boolean b);

        public abstract void getShadeState();

        public abstract void setShadeState(int EnableIR);
    }
}
