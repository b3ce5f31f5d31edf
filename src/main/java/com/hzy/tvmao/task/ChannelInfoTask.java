/*
 * Fetches information for one channel on a background task. The constructor binds the task to its
 * ChannelInfoManager owner and stores the query, and doInBackground calls StatApi.getChannelInfo
 * and copies the response's code, message and data into a TaskResult.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.StatApi;
import com.hzy.tvmao.task.result.TaskResult;

class ChannelInfoTask extends BaseTask.ApiTask {
    final int channelId;

    final String source;

    ChannelInfoTask(ChannelInfoManager owner, BaseTask.TaskCallback callback, String action, int channelId, String source) {
        owner.super(callback, action);
        this.channelId = channelId;
        this.source = source;
    }

    @Override
    protected TaskResult doInBackground() {
        TaskResult backResult = null;
        try {
            // The int id is sent as text by string concatenation, so 42 is passed as "42".
            com.hzy.tvmao.model.legacy.api.ApiResponse result = StatApi.getChannelInfo(channelId + "", source);
            backResult = new TaskResult(result.code, result.message, result.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the call throws or returns null; the exception is printed.
        return backResult;
    }
}
