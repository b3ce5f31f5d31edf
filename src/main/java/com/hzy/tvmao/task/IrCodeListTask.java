/*
 * Fetches a list of IR codes for a device type, brand and remote name on a background task, and
 * wraps the response code and data in a TaskResult with an empty message.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;
import com.hzy.tvmao.utils.LogUtil;

class IrCodeListTask extends BaseTask.ApiTask {
    final int deviceType;
    final int brandId;
    final String remoteName;

    IrCodeListTask(RemoteCodeManager owner, BaseTask.TaskCallback callback, String action, int deviceType, int brandId,
            String remoteName) {
        owner.super(callback, action);
        this.deviceType = deviceType;
        this.brandId = brandId;
        this.remoteName = remoteName;
    }

    @Override
    protected TaskResult doInBackground() {
        TaskResult backResult = null;
        try {
            com.hzy.tvmao.model.legacy.api.ApiResponse result = StatApi.getIrCodeList(deviceType, brandId, remoteName);
            LogUtil.d("TestIRcodelist==" + result.code);
            backResult = new TaskResult(result.code, "", result.data);
        } catch (Exception e) {
        }
        // Any exception, including one from a null response, is dropped without logging and yields
        // null.
        return backResult;
    }
}
