/*
 * Holds a mini-app's id, version and framework type in mutable fields with plain getters and
 * setters. Subclasses such as MiniAppInfo read the protected fields directly.
 */
package com.alibaba.module.android.mini.app.api;

/**
 * appInfo
 *
 */
public class BaseMiniAppInfo {


    /**
     * 小程序唯一标识Id
     */
    protected String appId;

    /**
     * 小程序版本
     */
    protected String appVersion;

    /**
     * 小程序类型
     */
    protected MiniAppType miniAppType;

    /**
     * 获取小程序唯一标识
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取小程序类型
     */
    public MiniAppType getAppType() {
        // Stays null until setAppType is called.
        return miniAppType;
    }

    /**
     * 获取小程序版本
     */
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppType(MiniAppType miniAppType) {
        this.miniAppType = miniAppType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
