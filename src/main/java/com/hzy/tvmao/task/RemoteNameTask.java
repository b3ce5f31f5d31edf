/*
 * Looks up a remote by name for one device through StatApi on a background task, and copies the
 * response code, message and data into a TaskResult.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;

class RemoteNameTask extends BaseTask.ApiTask {
    final String name;
    final int deviceId;

    RemoteNameTask(RemoteManager owner, BaseTask.TaskCallback callback, String action, String name, int deviceId) {
        owner.super(callback, action);
        this.name = name;
        this.deviceId = deviceId;
    }

    @Override
    protected TaskResult doInBackground() {
        TaskResult backResult = null;
        try {
            com.hzy.tvmao.model.legacy.api.ApiResponse result = StatApi.getRemoteByName(name, deviceId);
            backResult = new TaskResult(result.code, result.message, result.data);
        } catch (Exception e) {
        }
        // Null when the call throws; nothing is logged.
        return backResult;
    }
}
