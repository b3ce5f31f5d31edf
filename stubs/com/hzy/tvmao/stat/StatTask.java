/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.stat.StatTask: one statistics event, sent in the
 * background; a failed send is dropped.
 */
package com.hzy.tvmao.stat;

import com.hzy.tvmao.utils.LogUtil;

import java.io.IOException;

public class StatTask implements Runnable {
    private final String category;
    private final String action;
    private final String value;

    public StatTask(String category, String action, String value) {
        this.category = category;
        this.action = action;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            StatUtil.sendStat(category, action, null, value);
        } catch (IOException e) {
            LogUtil.d("stat not sent: " + e.getMessage());
        }
    }
}
