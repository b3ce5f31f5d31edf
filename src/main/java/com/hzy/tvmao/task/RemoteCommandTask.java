/*
 * Loads the command list for one device id through StatApi on a background task owned by
 * RemoteManager, and wraps the code, message and data in a TaskResult.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;

class RemoteCommandTask extends BaseTask.ApiTask {
    final int deviceId;

    RemoteCommandTask(RemoteManager owner, BaseTask.TaskCallback callback, String action, int deviceId) {
        owner.super(callback, action);
        this.deviceId = deviceId;
    }

    @Override
    protected TaskResult doInBackground() {
        TaskResult backResult = null;
        try {
            com.hzy.tvmao.model.legacy.api.ApiResponse result = StatApi.getRemoteCommands(deviceId);
            backResult = new TaskResult(result.code, result.message, result.data);
        } catch (Exception e) {
        }
        // Returns null if the call throws or its response is null.
        return backResult;
    }
}
