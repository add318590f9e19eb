package com.alibaba.module.android.mini.app.api;

/**
 * 收藏
 *
 */
public interface IMiniAppFavoriteService {

    /**
     * 添加小程序到收藏
     *
     * @param appId    appId
     * @param callback {@link ServiceCallback}
     */
    void addToFavorites(String appId, ServiceCallback callback);

    /**
     * 移除收藏的小程序
     *
     * @param appId    appId
     * @param callback {@link ServiceCallback}
     */
    void removeFromFavorites(String appId, ServiceCallback callback);

    /**
     * 判断当前小程序是否已经收藏
     *
     * @param appId appId
     * @return true：是， false：否
     */
    boolean isFavorite(String appId);

}
