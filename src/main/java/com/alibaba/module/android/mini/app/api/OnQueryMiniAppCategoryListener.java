package com.alibaba.module.android.mini.app.api;

import java.util.List;

/**
 * category
 *
 */
public interface OnQueryMiniAppCategoryListener {


    /**
     * 出错
     *
     * @param errorCode     类型
     * @param cursor        分页标记
     */
    void onFailed(int errorCode, String cursor);

    /**
     * 成功
     *
     * @param result 分类列表
     */
    void onSuccess(List<MiniAppCategory> result);

}
