/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.task.RemoteKeyManager: owner of the tasks for remote key tests.
 */
package com.hzy.tvmao.task;

public class RemoteKeyManager extends BaseTask {
}
