package com.alibaba.module.android.mini.app.windvane.service;

/**
 * Open lifecycle callbacks. A failure also reports whether the app is privileged, along with its
 * code and message.
 */
public interface InnerOnOpenMiniAppListener {
    /* Called when open mini app */
    void onOpenMiniApp();
    /*
     * Called when open mini app success
     * @param appId mini application Id
     */
    void onOpenSuccess(String appId);
    /*
     * Called when open mini app failed
     * @param appId mini application Id
     * @param isPrivilege whether the mini app is privileged
     * @param errorCode error code
     * @param errorMessage error message
     */
    void onOpenFailed(String appId, boolean isPrivilege, int errorCode, String errorMessage);
}
