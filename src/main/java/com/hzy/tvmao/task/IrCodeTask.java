/*
 * Fetches IR codes for one device on a background task, always passing 5 as the second argument to
 * StatApi.getIrCode.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;

class IrCodeTask extends BaseTask.ApiTask {
    final int deviceId;

    IrCodeTask(RemoteCodeManager owner, BaseTask.TaskCallback callback, String action, int deviceId) {
        owner.super(callback, action);
        this.deviceId = deviceId;
    }

    @Override
    protected TaskResult doInBackground() {
        com.hzy.tvmao.model.legacy.api.ApiResponse result = null;
        // The response code is reported as the count; it stays 0, and the data stays null, when
        // the call throws.
        int newCount = 0;
        try {
            result = StatApi.getIrCode(deviceId, 5);
            newCount = result.code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TaskResult backResult = new TaskResult(newCount, "", result != null ? result.data : null);
        return backResult;
    }
}
