package com.alibaba.module.android.core.servicebus.task;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.module.android.core.api.task.IUITask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UI Task Manager
 * 
 */
public class UITaskManager {
    public final Map<String, IUITask> tasks = new ConcurrentHashMap<String, IUITask>();
    /**
     * A plain list with no locking, unlike the concurrent task map; it is shared through
     * getTaskNames.
     */
    public final List<String> taskNames = new ArrayList<>();

    public static UITaskManager getInstance() {
        return UITaskManagerHolder.get();
    }

    /**
     * get task instance
     * @param taskName taskName
     * @return the registered task, or null when the name is empty or unknown
     */
    public IUITask getTask(String taskName) {
        return TextUtils.isEmpty(taskName) ? null : tasks.get(taskName);
    }

    public List<String> getTaskNames() {
        // Returns the live list, so callers see later updates and can change it.
        return taskNames;
    }

    /**
     * update task names
     * @param taskNames names that replace the current list
     */
    public void updateTaskNames(List<String> taskNames) {
        // Always clears first, so a null or empty argument leaves an empty list.
        this.taskNames.clear();
        if (taskNames != null && !taskNames.isEmpty()) {
            this.taskNames.addAll(taskNames);
        }
    }

    /**
     * Register UI task
     * @param uiTask task impl instance
     */
    public void registerUITask(IUITask uiTask) {
        if (uiTask == null) {
            return;
        }
        if (TextUtils.isEmpty(uiTask.taskName())) {
            Log.d("EMAS-UITaskManager", "register task failed, task Name is empty.");
            return;
        }
        // The first task registered under a name is kept; later ones with the same name are
        // ignored.
        if (tasks.containsKey(uiTask.taskName())) {
            return;
        }
        // The check and the put are two steps, so two threads registering the same name at once
        // can both reach this line.
        tasks.put(uiTask.taskName(), uiTask);
    }

    public UITaskManager() {
    }

    public static class UITaskManagerHolder {

        public static UITaskManager INSTANCE = new UITaskManager();

        public static UITaskManager get() {
            return INSTANCE;
        }
    }
}
