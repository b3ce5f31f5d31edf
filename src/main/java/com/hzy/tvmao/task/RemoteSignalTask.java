/*
 * Fetches the signal for one key code of a device on a background task owned by RemoteManager. An
 * extra string is passed through unchanged, and the response code, message and data are returned
 * as a TaskResult.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;

class RemoteSignalTask extends BaseTask.ApiTask {
    /**
     * The device id here is a String, unlike the int deviceId of RemoteCommandTask.
     */
    final String deviceId;
    final String keyCode;
    final String extra;

    RemoteSignalTask(RemoteManager owner, BaseTask.TaskCallback callback, String action, String deviceId,
            String keyCode, String extra) {
        owner.super(callback, action);
        this.deviceId = deviceId;
        this.keyCode = keyCode;
        this.extra = extra;
    }

    @Override
    protected TaskResult doInBackground() {
        TaskResult backResult = null;
        try {
            com.hzy.tvmao.model.legacy.api.ApiResponse result = StatApi.getRemoteSignal(deviceId, keyCode, extra);
            backResult = new TaskResult(result.code, result.message, result.data);
        } catch (Exception e) {
        }
        return backResult;
    }
}
