/*
 * Shows and hides a loading indicator on an activity while a mini-app loads.
 */
package com.alibaba.module.android.mini.app.api;

import android.app.Activity;

/**
 * 小程序加载过程的loading
 *
 */
public interface ILoadingService {
    void showLoading(Activity activity);
    void hideLoading(Activity activity);
}
