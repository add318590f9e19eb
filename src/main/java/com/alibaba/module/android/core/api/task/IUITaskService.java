/*
 * Service that runs the next pending UI task on the given Activity.
 */
package com.alibaba.module.android.core.api.task;

import android.app.Activity;

public interface IUITaskService {

    /**
     * 执行下一个任务
     */
    void executeNextTask(Activity activity);
}
