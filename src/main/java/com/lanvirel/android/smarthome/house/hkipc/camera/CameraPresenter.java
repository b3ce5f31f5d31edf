/*
 * Carries out the camera contract by subscribing once to each Modle Observable and translating the
 * emitted value into a View call. Only the emitted value is handled, so failure reaches the View
 * as a value: -1 from checkIPCState, null from setDefence and the list queries, or a result code
 * other than 1 from the Pu service calls. mModel and mView come from BasePresenter and must both
 * be set before any request is made. PTZ and flip results are received but not forwarded.
 */
package com.lanvirel.android.smarthome.house.hkipc.camera;

import android.support.annotation.Nullable;

import com.lanvirel.android.Result;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.Calendar;
import java.util.List;

import rx.functions.Action1;

public class CameraPresenter extends CameraContract.Persenter {
    /**
     * Left empty: each request is started on demand by its own method.
     */
    @Override
    public void onStart() {
    }


    @Override
    public void checkIPCState() {
        mModel.checkIPCState().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // -1 is the model's failure value for the state check; any other integer is a real
                // state.
                if (integer != -1) {
                    mView.checkIPcStateResult(integer);
                } else {
                    mView.checkIPcStateFail();
                }
            }
        });
    }

    @Override
    public void setDefence(boolean isDefence) {
        mModel.setDefence(isDefence)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(@Nullable Boolean isSuccess) {
                        // A null emission means the defence change failed, so the View gets the
                        // fail callback rather than a result.
                        if (isSuccess != null) {
                            mView.setDefenceResult(isSuccess);
                        } else {
                            mView.setDefenceFail();
                        }
                    }
                });
    }

    @Override
    public void getStorageStatus() {
        mModel.getStorageStatus().subscribe(new Action1<List<EZStorageStatus>>() {
            @Override
            public void call(@Nullable List<EZStorageStatus> ezStorageStatuses) {
                // Both branches reach the same callback, so the View sees either the list or null
                // and must handle null.
                if (ezStorageStatuses != null) {
                    mView.getStorageStatusResult(ezStorageStatuses);
                } else {
                    mView.getStorageStatusResult(null);
                }
            }
        });
    }

    @Override
    public void searchRecordFileFromDevice(Calendar calendarBegin, Calendar calendarEnd) {
        mModel.searchRecordFileFromDevice(calendarBegin, calendarEnd)
                .subscribe(new Action1<List<EZDeviceRecordFile>>() {
                    @Override
                    public void call(@Nullable List<EZDeviceRecordFile> ezDeviceRecordFiles) {
                        if (ezDeviceRecordFiles != null) {
                            mView.searchRecordFileFromDeviceResult(ezDeviceRecordFiles);
                        } else {
                            mView.searchRecordFileFromDeviceResult(null);
                        }

                    }
                });
    }

    @Override
    public void setDeviceEncryptStatus(final int cameraNo, String code, boolean b) {
        mModel.setDeviceEncryptStatus(code, b)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mView.getDeviceEncryptStatus(cameraNo, aBoolean);
                    }
                });
    }

    @Override
    public void controlPTZ(int cameraNo, EZConstants.EZPTZCommand command, boolean b) {
        // The emitted Boolean is ignored, so the View gets no report of whether the PTZ command
        // succeeded.
        mModel.controlPTZ(cameraNo, command, b)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                });
    }


    @Override
    public void getPuService(String servicetype) {
        mModel.getPuService(servicetype)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result s) {
                        // Code 1 counts as success; its data is sent as a string, and any other
                        // code sends "" so the View can test for empty.
                        if (s.getCode() == 1) {
                            mView.getPuServiceResult(s.getData().toString());
                        } else {
                            mView.getPuServiceResult("");
                        }
                    }
                });
    }

    @Override
    public void updatePuService(String servicetype, String status) {
        mModel.updatePuService(servicetype, status)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result s) {
                        // Same rule as getPuService: code 1 sends the data string, anything else
                        // sends "".
                        if (s.getCode() == 1) {
                            mView.updatePuServiceResult(s.getData().toString());
                        } else {
                            mView.updatePuServiceResult("");
                        }
                    }
                });
    }

    @Override
    public void controlVideoFlip(int cameraNo) {
        // The emitted code is dropped; flipping has no View callback.
        mModel.controlVideoFlip(cameraNo)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                    }
                });
    }

    @Override
    public void formatStorage(int cameraNo) {
        mModel.formatStorage(cameraNo)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // Forwards the model's result unchanged, including whether the format
                        // succeeded.
                        mView.formatStorageResult(success);
                    }
                });
    }

    @Override
    public void getShadeState() {
        mModel.getShadeState()
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // onCommonResult may throw, and the exception is caught and printed here
                        // so it does not escape the subscriber.
                        try {
                            mView.onCommonResult(CameraContract.EZ_getShadeState, s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void setShadeState(int EnableIR) {
        mModel.setShadeState(EnableIR)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        try {
                            // Same handling as getShadeState, but tagged with EZ_setShadeState so
                            // the View can tell the replies apart.
                            mView.onCommonResult(CameraContract.EZ_setShadeState, s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
