package com.alibaba.module.android.mini.app.api;

import org.json.JSONObject;

/**
 * 小程序启动配置
 *
 */
public class MiniAppOpenConfiguration {

    /**
     * 小程序启动参数
     */
    public JSONObject extraData;

    /**
     * 小程序启动路由
     */
    public String path;

    /**
     * 小程序启动页
     */
    public Class splashClass;

}
