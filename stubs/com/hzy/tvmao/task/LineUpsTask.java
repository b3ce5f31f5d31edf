/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.task.LineUpsTask: the lineups of an area, one per
 * TV operator (its spId is the lineup's id), from the stand-in's data. The data is of one country.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.IrCloud;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.task.result.TaskResult;
import com.kookong.app.data.SpList;

class LineUpsTask extends BaseTask.ApiTask {
    final int countryId;
    final int areaId;

    LineUpsTask(ChannelManager owner, BaseTask.TaskCallback callback, String action, int countryId, int areaId) {
        owner.super(callback, action);
        this.countryId = countryId;
        this.areaId = areaId;
    }

    @Override
    protected TaskResult doInBackground() {
        if (KookongSDK.getFailCode() != 0) return null;
        return new TaskResult(0, "", new SpList(IrCloud.get().operators(areaId)));
    }
}
