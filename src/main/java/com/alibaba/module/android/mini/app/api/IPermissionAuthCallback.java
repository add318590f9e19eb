package com.alibaba.module.android.mini.app.api;

/**
 * 权限授权后的回调，回调接口
 */
public interface IPermissionAuthCallback {
    /**
     * 成功时调用
     */
    void onSuccess();

    /**
     * 失败时调用
     */
    void onFailed(String errorCode);
}
