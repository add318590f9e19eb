package com.alibaba.module.android.mini.app.api;

import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * 小程序
 *
 */
public interface IMiniAppService {

    /**
     * initialize
     *
     * @param application context
     * @param initConfig init config
     */
    void initialize(Application application, MiniAppInitConfig initConfig);

    /**
     * open miniApp
     *
     * @param context      context
     * @param appId        MiniProgram appId
     * @param configuration MiniApp open config
     * @see MiniAppOpenConfiguration
     */
    void openMiniApp(Context context, String appId, MiniAppOpenConfiguration configuration, OnOpenMiniAppListener listener);

    /**
     * preview UniApp by url
     *
     * @param context      context
     * @param url          mini app url
     * @param version      mini app version
     * @param configuration MiniApp open configuration
     */
    void previewMiniApp(Context context, String url, String version, MiniAppOpenConfiguration configuration, OnOpenMiniAppListener listener);

    /**
     * Get miniApp information for catalogue pages
     *
     * @param cursor   cursor
     * @param pageSize pageSize
     */
    void getMiniAppList(Context context, String cursor, int pageSize, OnQueryMiniAppsListener listener);

    /**
     * Get miniApp category
     */
    void queryMiniAppCategories(Context context, OnQueryMiniAppCategoryListener listener);

    /**
     * Get miniApp list
     */
    void getMiniAppList(Context context, OnQueryMiniAppsListener listener);

    /**
     * Get miniApp category miniapp list
     *
     * @param categoryId categoryId
     */
    void queryMiniAppsByCategory(Context context, String categoryId, OnQueryMiniAppByCategoryListener listener);

    /**
     * Get miniApp list
     *
     * @param cursor paging flag
     */
    void getMiniAppList(Context context, String cursor, OnQueryMiniAppsListener listener);

    /**
     * Search for miniApps
     *
     * @param cursor   paging flag
     * @param size     paging size
     */
    void queryMiniApps(Context context, String cursor, String name, int size, OnQueryMiniAppsListener listener);

    /**
     * Search for miniApps
     */
    void queryMiniApps(Context context, String cursor, String name, OnQueryMiniAppsListener listener);


    /**
     * Search for miniApps
     */
    void queryMiniApps(Context context, String cursor, OnQueryMiniAppsListener listener);

    /**
     * Get miniApp information by app ids
     */
    void getMiniAppInfo(Context context, List<String> appIds, OnGetMiniAppsListener listener);

}
