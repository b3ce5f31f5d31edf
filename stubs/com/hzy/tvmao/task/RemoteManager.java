/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.task.RemoteManager: owner of the tasks for remote info, commands, names and signals.
 */
package com.hzy.tvmao.task;

public class RemoteManager extends BaseTask {
}
