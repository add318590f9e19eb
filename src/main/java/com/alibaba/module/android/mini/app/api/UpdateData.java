package com.alibaba.module.android.mini.app.api;

/**
 * update info
 *
 */
public class UpdateData {

    /**
     * appId
     */
    public String appId;

    /**
     * 渠道
     */
    public String channel;

    /**
     * 小程序最新的版本url
     */
    public String url;

    /**
     * 小程序最新的版本号
     */
    public String version;

    /**
     * 小程序移动端状态
     */
    public String status;

    /**
     * 是否升级
     */
    public boolean hasUpdate;

    /**
     * uniApp id
     */
    public String uniAppId;

    /**
     * app info
     */
    public MiniAppInfo miniAppInfo;
}
