/*
 * Stand-in for the mini-app SDK's EmasConfig (outside code that can't be had): the container's
 * settings, and the application it was set up with.
 */
package emas.config.base;

import android.app.Application;

import emas.config.base.monitor.MonitorSample;

public class EmasConfig {
    private static final EmasConfig INSTANCE = new EmasConfig();

    private Application application;
    private String appKey;
    private String appSecret;
    private String[] ucsdkAppkeySec;
    private String appTag;
    private String appVersion;
    private String ttid;
    private boolean useUc;
    private boolean zcacheEnable;
    private String zcacheUrl;
    private boolean daily;
    private boolean openLog;
    private boolean openMonitor;
    private MonitorSample monitorSample;
    private boolean enableDynamic;

    public static EmasConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setUcsdkappkeySec(String[] ucsdkAppkeySec) {
        this.ucsdkAppkeySec = ucsdkAppkeySec;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public boolean isUseUc() {
        return useUc;
    }

    public void setUseUc(boolean useUc) {
        this.useUc = useUc;
    }

    public void setZcacheEnable(boolean zcacheEnable) {
        this.zcacheEnable = zcacheEnable;
    }

    public void setZcacheUrl(String zcacheUrl) {
        this.zcacheUrl = zcacheUrl;
    }

    public void setDaily(boolean daily) {
        this.daily = daily;
    }

    public void setOpenLog(boolean openLog) {
        this.openLog = openLog;
    }

    public void setOpenMonitor(boolean openMonitor) {
        this.openMonitor = openMonitor;
    }

    public void setMonitorSample(MonitorSample monitorSample) {
        this.monitorSample = monitorSample;
    }

    public void setEnableDynamic(boolean enableDynamic) {
        this.enableDynamic = enableDynamic;
    }
}
