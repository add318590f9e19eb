package com.alibaba.module.android.mini.app.api;

import java.util.List;

/**
 * 查询小程序列表
 *
 */
public interface OnQueryMiniAppsListener {

    /**
     * 查询结果返回
     *
     * @param result 小程序列表
     * @param cursor 分页标记
     */
    void onSuccess(List<MiniAppInfo> result, String cursor);

    /**
     * 出错
     *
     */
    void onFailed(int errorCode);
}
