package com.alibaba.module.android.mini.app.api;

import java.util.List;

/**
 * Category 应用列表
 *
 */
public interface OnQueryMiniAppByCategoryListener {

    /**
     * 成功
     *
     * @param result 小程序列表
     */
    void onSuccess(List<MiniAppInfo> result);

    /**
     * 失败
     *
     * @param errorCode     类型
     * @param category      分类
     */
    void onFailed(int errorCode, String category);

}
