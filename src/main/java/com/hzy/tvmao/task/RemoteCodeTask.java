/*
 * Requests remote codes filtered by device type, brand, category, sub id and code name on a
 * background task, and wraps the response code, message and data in a TaskResult.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;

class RemoteCodeTask extends BaseTask.ApiTask {
    final int deviceType;
    final int brandId;
    final int subId;
    final int categoryId;
    final String codeName;

    /**
     * The parameters take categoryId before subId, the reverse of the field order, so callers must
     * pass them in this order.
     */
    RemoteCodeTask(RemoteCodeManager owner, BaseTask.TaskCallback callback, String action, int deviceType,
            int brandId, int categoryId, int subId, String codeName) {
        owner.super(callback, action);
        this.deviceType = deviceType;
        this.brandId = brandId;
        this.categoryId = categoryId;
        this.subId = subId;
        this.codeName = codeName;
    }

    @Override
    protected TaskResult doInBackground() {
        TaskResult backResult = null;
        try {
            com.hzy.tvmao.model.legacy.api.ApiResponse result = StatApi.getRemoteCode(deviceType, brandId, categoryId, subId, codeName);
            backResult = new TaskResult(result.code, result.message, result.data);
        } catch (Exception e) {
        }
        // Null when the call throws; the exception is not logged.
        return backResult;
    }
}
