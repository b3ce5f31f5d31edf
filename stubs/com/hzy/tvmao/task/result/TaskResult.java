/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.task.result.TaskResult: what a task hands to its
 * callback. A missing response counts as no network.
 */
package com.hzy.tvmao.task.result;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.model.legacy.api.ApiResponse;

public class TaskResult {
    public int code;
    public String message;
    public Object data;

    public TaskResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public TaskResult(ApiResponse response) {
        this(response == null ? KookongSDK.ERROR_NO_NETWORK : response.code,
                response == null ? KookongSDK.errorMessage(KookongSDK.ERROR_NO_NETWORK) : response.message,
                response == null ? null : response.data);
    }
}
