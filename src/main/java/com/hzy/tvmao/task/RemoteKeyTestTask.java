/*
 * Submits a key test for a remote, key code and device code, with an enabled flag, on a background
 * task. Unlike the ApiTask classes it extends ResponseTask and hands the whole typed response,
 * carrying RcTestRemoteKeyListV3 data, to TaskResult.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;
import com.kookong.app.data.RcTestRemoteKeyListV3;

class RemoteKeyTestTask extends BaseTask.ResponseTask {
    final String remoteId;
    final String keyCode;
    final String deviceCode;
    final boolean enabled;

    RemoteKeyTestTask(RemoteKeyManager owner, BaseTask.TaskCallback callback, String action, String remoteId, String keyCode, String deviceCode, boolean enabled)
    {
        owner.super(callback, action);
        this.remoteId = remoteId;
        this.keyCode = keyCode;
        this.deviceCode = deviceCode;
        this.enabled = enabled;
    }

    @Override
    protected TaskResult doInBackground()
    {
        TaskResult backResult = null;
        com.hzy.tvmao.model.legacy.api.ApiResponse<RcTestRemoteKeyListV3> result = null;
        try {
            result = StatApi.testRemoteKeys(remoteId, keyCode, deviceCode, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the call threw, so in that case the TaskResult is built from a null
        // response and a TaskResult is still returned.
        backResult = new TaskResult(result);
        return backResult;
    }
}
