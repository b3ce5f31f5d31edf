/*
 * Declares the room-list contract: a Model whose RoomList returns an Observable of Result for a
 * request body, an empty View, and an abstract Presenter that issues the request through that
 * model.
 */
package com.lanvirel.android.smarthome.house.activity.room;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;

import java.util.Map;

import rx.Observable;

public interface RoomContract {
    interface Model extends BaseModel {
        Observable<Result> RoomList(Map<String, Object> body);
    }
    interface View extends BaseView {
    }
    abstract class Presenter extends BasePresenter<Model, View> {

        /**
         * 获得房间列表
         * @param p
         */
        public abstract void RoomList(Map<String, Object> p);
    }
}
