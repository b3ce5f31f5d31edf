/*
 * Declares the asynchronous model-info lookup that ModelInfoModel implements; each subscription
 * yields one Result.
 */
package com.lanvirel.android.smarthome.house.activity.modelInfo;

import com.lanvirel.android.Result;

import rx.Observable;

public interface ModelInfoContract {
    
    Observable<Result> getModelInfo(String cmdName, String modelId, String dt);
    
}
