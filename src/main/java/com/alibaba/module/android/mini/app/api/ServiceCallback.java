package com.alibaba.module.android.mini.app.api;

/**
 * callback
 *
 */
public interface ServiceCallback<T>{

    /**
     * callback
     *
     * @param result 结果
     */
    void onFinish(Result<T> result);

}
