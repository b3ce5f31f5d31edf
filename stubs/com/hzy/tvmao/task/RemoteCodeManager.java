/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.task.RemoteCodeManager: owner of the tasks for IR code sets and remote binding.
 */
package com.hzy.tvmao.task;

public class RemoteCodeManager extends BaseTask {
}
