package com.alibaba.module.android.mini.app.api;

/**
 * 小程序打开回调
 *
 */
public interface OnOpenMiniAppListener {

    /**
     * 成功
     */
    void onOpenSuccess(String appId);

    /**
     * 开始
     */
    void onOpenMiniApp();

    /**
     * 打开失败
     *
     * @param code    {@link MiniAppConstants}
     * @param message 失败信息
     */
    void onOpenFailed(String message, int code);

}
