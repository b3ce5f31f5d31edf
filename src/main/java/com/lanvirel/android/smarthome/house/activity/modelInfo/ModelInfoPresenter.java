/*
 * Fetches model info for one model id through ModelInfoModel and reports the outcome to a
 * Presenter callback on the main thread. On a code-1 Result the data is parsed into a DbModel,
 * stored through KindManager and passed back. Any other code, or a thrown error, goes to the error
 * callback. Both callbacks echo the string given to the constructor, not the one passed to
 * getModelInfo.
 */
package com.lanvirel.android.smarthome.house.activity.modelInfo;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.system.KindManager;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;

import rx.functions.Action1;

public class ModelInfoPresenter {
    private Presenter mPresenter;
    /**
     * Tag handed back unchanged with every callback, so the caller can tell which request
     * answered.
     */
    private String data;
    private ModelInfoModel mModel;

    public interface Presenter {
        void getModelInfoRes(DbModel dbModel, String data);

        void getModelInfoError(String data);
    }

    public ModelInfoPresenter(Presenter presenter, String data) {
        this.mPresenter = presenter;
        this.data = data;

        mModel = new ModelInfoModel();
    }

    public void getModelInfo(final String modelId, final String data) {
        mModel.getModelInfo("getModelInfo", modelId, data).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                if (result.getCode() == 1) {

                    String json = result.getData().toString();

                    final DbModel dbModel = HomeUtils.dbModelInfo(json);

                    KindManager.getInstance().insertPuModel(dbModel);

                    mPresenter.getModelInfoRes(dbModel, ModelInfoPresenter.this.data);
                } else {
                    // modelId must parse as an int here; a non-numeric id makes parseInt throw
                    // before the error callback below runs.
                    MmwModelManager.getInstance().updateDbModelTimeByModelId(Integer.parseInt(modelId));
                    mPresenter.getModelInfoError(ModelInfoPresenter.this.data);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mPresenter.getModelInfoError(ModelInfoPresenter.this.data);
            }
        });
    }

}
