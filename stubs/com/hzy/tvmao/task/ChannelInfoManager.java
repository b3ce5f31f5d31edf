/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.task.ChannelInfoManager: owner of the tasks for channel information.
 */
package com.hzy.tvmao.task;

public class ChannelInfoManager extends BaseTask {
}
