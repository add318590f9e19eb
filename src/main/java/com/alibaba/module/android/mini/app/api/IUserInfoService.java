package com.alibaba.module.android.mini.app.api;

/**
 * get current user's info
 *
 */
public interface IUserInfoService {

    /**
     * Gives the current user's info on demand.
     */
    UserInfo getUserInfo();

}
