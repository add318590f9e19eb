/*
 * Receives mini-app info for the requested ids, or an int error code.
 */
package com.alibaba.module.android.mini.app.api;

import java.util.List;

/**
 * 查询小程序列表
 *
 */
public interface OnGetMiniAppsListener {

    void onSuccess(List<MiniAppInfo> miniAppList);

    /**
     * 出错
     *
     * @param errCode errCode
     */
    void onFailed(int errCode);
}
