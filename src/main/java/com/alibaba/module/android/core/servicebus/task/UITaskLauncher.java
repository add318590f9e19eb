/*
 * Reads the "core-launch" config, copies its "UITasks" name array into UITaskManager, then looks
 * up the IUITaskService in ServiceManager and asks it to run the next task on the given activity.
 * The constructor registers a UITaskServiceImpl instance under the IUITaskService class name.
 * Since loadUITask is an instance method, that registration has already been made by the time the
 * lookup runs.
 */
package com.alibaba.module.android.core.servicebus.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.module.android.core.api.task.IUITaskService;
import com.alibaba.module.android.core.config.AppConfig;
import com.alibaba.module.android.core.servicebus.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher for UI Task
 *
 */
public class UITaskLauncher {

    public static UITaskLauncher getInstance() {

        return UITaskLauncherHolder.get();
    }

    /**
     * Load Ui task
     */
    public void loadUITask(Activity activity) {
        JSONObject launchConfig = AppConfig.getConfig("core-launch");
        if (launchConfig != null) {
            List<String> taskNames = new ArrayList<>();
            JSONArray uiTasks = launchConfig.optJSONArray("UITasks");
            if (uiTasks != null) {
                // Names are copied in array order, so the manager's list follows the order written
                // in the config.
                for (int i = 0; i != uiTasks.length(); ++i) {
                    taskNames.add(uiTasks.optString(i));
                }
            } else {
                Log.d("EMAS-UITask", "load ui task failed, as UITasks config in core-launch is not set.");
            }
            // Runs even when UITasks is missing, so an empty list clears any names left from an
            // earlier load.
            UITaskManager.getInstance().updateTaskNames(taskNames);
            IUITaskService taskService = ServiceManager.getInstance().getService(IUITaskService.class.getName());
            if (taskService != null) {
                // Only the built-in implementation gets init(); an implementation registered under
                // the same name by other code goes straight to executeNextTask.
                if (taskService instanceof UITaskServiceImpl) {
                    ((UITaskServiceImpl)taskService).init();
                }
                taskService.executeNextTask(activity);
            }
        } else {
            Log.d("EMAS-UITask", "load ui task failed, as core-launch config is not set.");
        }

    }

    public UITaskLauncher() {
        ServiceManager.getInstance().registerService(IUITaskService.class.getName(), new UITaskServiceImpl());
    }

    public static class UITaskLauncherHolder {
        public static UITaskLauncher INSTANCE = new UITaskLauncher();

        public static UITaskLauncher get() {
            return INSTANCE;
        }
    }
}
