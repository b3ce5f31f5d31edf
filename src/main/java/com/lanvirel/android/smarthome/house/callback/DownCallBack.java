/*
 * Receives a download's progress, its failure message, or the finished file path with a Pu.
 */
package com.lanvirel.android.smarthome.house.callback;

import com.lanvirel.orm.Pu;

public interface DownCallBack {
    void setProgress(int Mprogress);

    void onFailure(String ResourceError);

    void onComplete(String FilePath, Pu pu);
}
