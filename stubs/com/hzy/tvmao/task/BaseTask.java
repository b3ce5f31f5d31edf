/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.task.BaseTask: a manager's tasks run
 * doInBackground on the TaskExecutor and hand the result (null when the call failed) to their
 * callback on the main thread, with their action.
 */
package com.hzy.tvmao.task;

import android.os.Handler;
import android.os.Looper;

import com.hzy.tvmao.TaskExecutor;
import com.hzy.tvmao.task.result.TaskResult;

public class BaseTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface TaskCallback {
        void onPostUIExecute(String action, TaskResult result);
    }

    public abstract class ApiTask {
        private final TaskCallback callback;
        private final String action;

        public ApiTask(TaskCallback callback, String action) {
            this.callback = callback;
            this.action = action;
        }

        protected abstract TaskResult doInBackground();

        public void start() {
            TaskExecutor.execute(() -> {
                final TaskResult result = doInBackground();
                if (callback != null) MAIN.post(() -> callback.onPostUIExecute(action, result));
            });
        }
    }

    /** A task whose result wraps the whole response. */
    public abstract class ResponseTask extends ApiTask {
        public ResponseTask(TaskCallback callback, String action) {
            super(callback, action);
        }
    }
}
