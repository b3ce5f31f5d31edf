/*
 * Sends a bind request for a remote to StatApi on a background task, passing the brand, the device
 * code and the force and notify flags unchanged. It wraps the response code, message and data in a
 * TaskResult.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;

class RemoteBindTask extends BaseTask.ApiTask {
    final String remoteId;
    final int brandId;
    final String deviceCode;
    final boolean force;
    final boolean notify;

    RemoteBindTask(RemoteCodeManager owner, BaseTask.TaskCallback callback, String action, String remoteId, int brandId,
            String deviceCode, boolean force, boolean notify) {
        owner.super(callback, action);
        this.remoteId = remoteId;
        this.brandId = brandId;
        this.deviceCode = deviceCode;
        this.force = force;
        this.notify = notify;
    }

    @Override
    protected TaskResult doInBackground() {
        TaskResult backResult = null;
        try {
            com.hzy.tvmao.model.legacy.api.ApiResponse result = StatApi.bindRemote(remoteId, brandId, deviceCode,
                    force, notify);
            backResult = new TaskResult(result.code, result.message, result.data);
        } catch (Exception e) {
        }
        // Null when the call throws, because the exception is swallowed without logging.
        return backResult;
    }
}
