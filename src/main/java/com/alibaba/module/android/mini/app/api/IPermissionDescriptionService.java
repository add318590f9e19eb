package com.alibaba.module.android.mini.app.api;

/**
 * 提供小程序申请的权限的描述
 *
 */
public interface IPermissionDescriptionService {

    /**
     * 获取小程序申请的权限组含义，用于用户选择时使用
     *
     * @param permission the short-name of permission
     * @return 该权限短名的解释
     */
    String getPermissionDescription(String permission);

}
