package com.alibaba.module.android.mini.app.api;

/**
 * 小程序访问用户权限时的授权
 *
 */
public interface IMiniAppPermissionAuthService {

    /**
     * get permission auth when mini-app run interface which need user's permission
     *
     * @param permission permission name
     * @param callback   check permission callback
     * @param appId      mini-app appId
     */
    void onPermissionAuthorize(String appId, String permission, IPermissionAuthCallback callback);
}
