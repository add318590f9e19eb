/*
 * Configures and starts the mini app runtime. The fluent setters write into the shared EmasConfig
 * singleton, while init fills in missing credentials, initialises EmasConfig and ZCacheConfig,
 * registers plugin classes under names, routes extra wv methods onto them, and installs an
 * interceptor and a user agent provider. getInstance builds a new object on each call, and all
 * state lives in EmasConfig, so the setters of any instance change the same configuration. Setters
 * meant to affect init must therefore be called before it.
 */
package com.alibaba.module.android.mini.app.windvane;

import container.web.base.plugin.PluginRouter;
import container.web.base.event.CoreEventTracker;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.module.android.core.servicebus.provider.ProviderManager;
import com.alibaba.module.android.mini.app.api.windvane.IMiniAppUAProvider;
import com.alibaba.module.android.mini.app.windvane.interceptor.MiniAppWindVaneInterceptor;
import com.alibaba.module.android.mini.app.windvane.plugin.WVAuthorize;
import com.alibaba.module.android.mini.app.windvane.plugin.WVDialog;
import com.alibaba.module.android.mini.app.windvane.plugin.WVLocation;
import com.alibaba.module.android.mini.app.windvane.plugin.WVMiniApp;
import com.alibaba.module.android.mini.app.windvane.plugin.WVNavigationBar;
import com.alibaba.module.android.mini.app.windvane.plugin.WVQueryMiniApp;
import com.alibaba.module.android.mini.app.windvane.plugin.WVUIActionSheet;
import com.alibaba.module.android.mini.app.windvane.plugin.WVUIDatePicker;
import com.alibaba.module.android.mini.app.windvane.plugin.WVUser;
import com.alibaba.module.android.mini.app.windvane.plugin.WVUserAuthorize;

import emas.cache.core.module.config.impl.main.setup.ZCacheConfig;
import emas.config.base.EmasConfig;
import emas.config.base.monitor.MonitorSample;
import emas.config.base.service.ServiceRegistry;

public class EmasMiniApp {

    /**
     * Not a singleton: returns a fresh, stateless object on every call, so chains started from
     * separate calls still target the one shared EmasConfig.
     */
    public static EmasMiniApp getInstance() {
        return new EmasMiniApp();
    }

    public void init(Application application) {
        // init
        if(TextUtils.isEmpty(EmasConfig.getInstance().getAppKey())) {
            EmasConfig.getInstance().setAppKey("miniapp");
        }
        if (TextUtils.isEmpty(EmasConfig.getInstance().getAppSecret())) {
            EmasConfig.getInstance().setAppSecret("miniapp");
        }
        // Runs only after the key and secret have been settled above, so it never sees them empty.
        EmasConfig.getInstance().init(application);
        ZCacheConfig.getInstance().init(application);
        // service register
        ServiceRegistry.register("WVLocation", WVLocation.class);
        ServiceRegistry.register("WVUser", WVUser.class);
        ServiceRegistry.register("WVMiniApp", WVMiniApp.class);
        ServiceRegistry.register("WVNavigationBar", WVNavigationBar.class);
        ServiceRegistry.register("WVUIActionSheet", WVUIActionSheet.class);
        ServiceRegistry.register("WVUIDatePicker", WVUIDatePicker.class);
        ServiceRegistry.register("WVDialog", WVDialog.class);
        ServiceRegistry.register("WVAuth", WVUserAuthorize.class);
        ServiceRegistry.register("WVAuthorize", WVAuthorize.class);
        ServiceRegistry.register("WVQueryMiniApp", WVQueryMiniApp.class);

        // Each route sends a wv method to the method of the same name on a named service; every
        // target name here (WVAuth, WVMiniApp, WVQueryMiniApp) is one registered above and must
        // stay in step with those registrations.
        PluginRouter.register("wv", "getAuthCode", "WVAuth", "getAuthCode");
        PluginRouter.register("wv", "navigateToMiniApp", "WVMiniApp", "navigateToMiniApp");
        PluginRouter.register("wv", "queryMiniApps", "WVQueryMiniApp", "queryMiniApps");
        PluginRouter.register("wv", "queryMiniAppCategories", "WVQueryMiniApp", "queryMiniAppCategories");
        PluginRouter.register("wv", "queryMiniAppsInCategory", "WVQueryMiniApp", "queryMiniAppsInCategory");

        // 注意：可以添加自定义拦截器
        CoreEventTracker.getInstance().addInterceptor(new MiniAppWindVaneInterceptor());
        // Registered under the interface's fully qualified name; the anonymous provider ignores
        // packageName and returns the same fixed user agent string for every package.
        ProviderManager.getInstance().registerProvider(IMiniAppUAProvider.class.getName(), new IMiniAppUAProvider() {
            @Override
            public String getUA(String packageName) {
                return "EmasMiniApp/1.0.0";
            }
        });
    }

    /**
     * Sets app key.
     *
     * @param appKey
     * @return this instance
     */
    public EmasMiniApp setAppKey(String appKey) {
        // Each setter delegates straight to the EmasConfig singleton and returns this, so calls
        // can be chained before init.
        EmasConfig.getInstance().setAppKey(appKey);
        return this;
    }

    /**
     * Sets app secret.
     *
     * @param appSecret
     * @return this instance
     */
    public EmasMiniApp setAppSecret(String appSecret) {
        EmasConfig.getInstance().setAppSecret(appSecret);
        return this;
    }

    /**
     * Sets ucsdk appkey sec.
     *
     * @param appkeySec
     * @return this instance
     */
    @Deprecated
    public EmasMiniApp setUcsdkappkeySec(String[] appkeySec) {
        // Despite the deprecation, the array is still forwarded to EmasConfig.
        EmasConfig.getInstance().setUcsdkappkeySec(appkeySec);
        return this;
    }

    /**
     * Sets app tag.
     *
     * @param appTag
     * @return this instance
     */
    public EmasMiniApp setAppTag(String appTag) {
        EmasConfig.getInstance().setAppTag(appTag);
        return this;
    }

    /**
     * Sets app version.
     *
     * @param appVersion
     * @return this instance
     */
    public EmasMiniApp setAppVersion(String appVersion) {
        EmasConfig.getInstance().setAppVersion(appVersion);
        return this;
    }

    /**
     * Sets ttid.
     *
     * @param ttid
     * @return this instance
     */
    public EmasMiniApp setTtid(String ttid) {
        EmasConfig.getInstance().setTtid(ttid);
        return this;
    }


    /**
     * Sets whether UC is used.
     *
     * @param useUc useUc
     * @return this instance
     */
    @Deprecated
    public EmasMiniApp setUseUc(boolean useUc) {
        EmasConfig.getInstance().setUseUc(useUc);
        return this;
    }

    /**
     * Enable ZCache.
     *
     * @param enable enable
     * @return this instance
     */
    public EmasMiniApp setZcacheEnable(boolean enable) {
        // Only stores the flag; init calls ZCacheConfig.init whatever this value is.
        EmasConfig.getInstance().setZcacheEnable(enable);
        return this;
    }

    /**
     * Register ZCache Url.
     *
     * @param url url
     * @return this instance
     */
    public EmasMiniApp setZcacheUrl(String url) {
        EmasConfig.getInstance().setZcacheUrl(url);
        return this;
    }

    /**
     * 设置是否为daily环境
     *
     * @return this instance
     */
    public EmasMiniApp setDaily(boolean daily) {
        // Only records the choice; nothing in init branches on it.
        EmasConfig.getInstance().setDaily(daily);
        return this;
    }

    /**
     * 日志输出的开关
     *
     * @param openErrorLog 是否开启
     * @return this instance
     */
    public EmasMiniApp setOpenLog(boolean openErrorLog) {
        // The flag is stored in EmasConfig; this class never reads it back.
        EmasConfig.getInstance().setOpenLog(openErrorLog);
        return this;
    }

    /**
     * 是否开启Monitor监控
     *
     * @param openMonitor boolean `true` 开启
     * @return this instance
     */
    public EmasMiniApp setOpenMonitor(boolean openMonitor) {
        EmasConfig.getInstance().setOpenMonitor(openMonitor);
        return this;
    }

    /**
     * 设置Monitor日志采样
     *
     * @param monitorSample MonitorSample
     * @return this instance
     */
    public EmasMiniApp setMonitorSample(MonitorSample monitorSample) {
        EmasConfig.getInstance().setMonitorSample(monitorSample);
        return this;
    }

    /**
     * 是否开启动态加载
     * @param enableDynamic
     * @return this instance
     */
    public EmasMiniApp setEnableDynamic(boolean enableDynamic){
        EmasConfig.getInstance().setEnableDynamic(enableDynamic);
        return this;
    }
}
