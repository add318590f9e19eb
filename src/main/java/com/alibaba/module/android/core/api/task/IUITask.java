/*
 * A named unit of UI work that runs against the Activity it is given.
 */
package com.alibaba.module.android.core.api.task;

import android.app.Activity;

public interface IUITask {

    /**
     * 任务名称
     *
     * @return 任务名称
     */
    String taskName();

    /**
     * 执行任务
     */
    void execute(Activity activity);
}
