/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.task.LineupSaveTask: fetches the channels of a
 * lineup and saves them in the DatabaseManager; the result's code is the number of channels.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.IrCloud;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.hzy.tvmao.model.db.dao.DatabaseManager;
import com.hzy.tvmao.task.result.TaskResult;

import java.util.ArrayList;
import java.util.List;

class LineupSaveTask extends BaseTask.ApiTask {
    final int postCode;
    final int countryId;
    final int lineupId;

    LineupSaveTask(ChannelManager owner, BaseTask.TaskCallback callback, String action, int postCode, int countryId,
                   int lineupId) {
        owner.super(callback, action);
        this.postCode = postCode;
        this.countryId = countryId;
        this.lineupId = lineupId;
    }

    @Override
    protected TaskResult doInBackground() {
        if (KookongSDK.getFailCode() != 0) return null;
        List<ChannelInfo> channels = new ArrayList<>(IrCloud.get().channels(lineupId));
        DatabaseManager.getInstance().saveChannels(lineupId, channels);
        return new TaskResult(channels.size(), "", channels);
    }
}
