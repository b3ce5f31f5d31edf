/*
 * Loads information for one remote id through StatApi on a background task owned by RemoteManager,
 * and copies the response code, message and data into a TaskResult.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;

class RemoteInfoTask extends BaseTask.ApiTask {
    final int remoteId;

    RemoteInfoTask(RemoteManager owner, BaseTask.TaskCallback callback, String action, int remoteId) {
        owner.super(callback, action);
        this.remoteId = remoteId;
    }

    @Override
    protected TaskResult doInBackground() {
        TaskResult backResult = null;
        try {
            com.hzy.tvmao.model.legacy.api.ApiResponse result = StatApi.getRemoteInfo(remoteId);
            backResult = new TaskResult(result.code, result.message, result.data);
        } catch (Exception e) {
        }
        // A thrown exception, including one caused by a null response, is swallowed and yields
        // null.
        return backResult;
    }
}
