/*
 * Reports framework download steps, with Action one of the constants below, and the unzip result.
 */
package com.lanvirel.android.smarthome.house.callback;

public interface FrameworkCallback {
    int DOWN_START=0;
    int DOWN_PROGRESS=1;
    int DOWN_END=2;
    int DOWN_FAILURE=3;

    void onDownLoadFramework(int Action, int Progress);
    void onFrameworkUnzipCallBack(boolean success, String resultDir);
}
