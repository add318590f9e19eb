/*
 * Contract for module initialization, split into four hooks: an immediate one and an asynchronous
 * one, then both again for work that must wait until the user accepts the privacy terms.
 */
package com.alibaba.module.android.core.api.module;

import android.app.Application;

public interface IModuleService {

    /**
     * 立即执行的模块初始化
     */
    void loadModule(Application application);

    /**
     * 异步执行的模块初始化
     */
    void loadModuleAsync(Application application);

    /**
     * 隐私（用户隐私同意）后执行的模块初始化
     */
    void loadModuleAfterPrivacy(Application application);

    /**
     * 隐私（用户隐私同意）后执行的模块异步初始化
     */
    void loadModuleAfterPrivacyAsync(Application application);
}
