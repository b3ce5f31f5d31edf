/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.TaskExecutor: runs the SDK's background work
 * (tasks, statistics) one at a time on a thread of its own.
 */
package com.hzy.tvmao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "kookong-task");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
