/*
 * Asks StatApi for an IR code count for a device and type on a background task, reporting the
 * response code as the count and passing the response data through.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;

class IrCodeCountTask extends BaseTask.ApiTask {
    final int deviceId;
    final int type;

    IrCodeCountTask(RemoteCodeManager owner, BaseTask.TaskCallback callback, String action, int deviceId, int type) {
        owner.super(callback, action);
        this.deviceId = deviceId;
        this.type = type;
    }

    @Override
    protected TaskResult doInBackground() {
        com.hzy.tvmao.model.legacy.api.ApiResponse result = null;
        // Stays 0 if the call throws, so a failure reads as a count of zero with null data; a
        // TaskResult is returned in every case.
        int count = 0;
        try {
            result = StatApi.getIrCodeCount(deviceId, type);
            count = result.code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TaskResult backResult = new TaskResult(count, "", result != null ? result.data : null);
        return backResult;
    }
}
