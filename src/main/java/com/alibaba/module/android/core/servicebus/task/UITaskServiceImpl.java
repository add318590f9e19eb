package com.alibaba.module.android.core.servicebus.task;

import android.app.Activity;

import com.alibaba.module.android.core.api.task.IUITask;
import com.alibaba.module.android.core.api.task.IUITaskService;

import java.util.List;

/**
 * Runs the configured UI tasks one at a time, in the order of UITaskManager's task names; names
 * with no registered task are passed over. A task calls executeNextTask again to go on.
 */
public class UITaskServiceImpl implements IUITaskService {
    public int nextIndex = 0;

    /**
     * Starts again from the first task name.
     */
    public void init() {
        nextIndex = 0;
    }

    @Override
    public void executeNextTask(Activity activity) {
        List<String> taskNames = UITaskManager.getInstance().getTaskNames();
        while (nextIndex < taskNames.size()) {
            // nextIndex moves past the name before the task runs, so a task that calls
            // executeNextTask from inside execute goes on to the next name, not itself.
            IUITask task = UITaskManager.getInstance().getTask(taskNames.get(nextIndex++));
            if (task != null) {
                task.execute(activity);
                return;
            }
        }
    }
}
