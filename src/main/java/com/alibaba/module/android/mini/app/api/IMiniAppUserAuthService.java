package com.alibaba.module.android.mini.app.api;

import android.content.Context;

import java.util.List;

/**
 * 小程序获取用户信息授权
 *
 */
public interface IMiniAppUserAuthService {

    /**
     * when mini-app needs the backend user's auth, get the auth code.
     */
    void getAuthCode(Context context, String appId, List<String> scope, IUserAuthCallback callback);

}
