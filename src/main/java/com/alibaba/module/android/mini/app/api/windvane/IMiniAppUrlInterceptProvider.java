package com.alibaba.module.android.mini.app.api.windvane;

import android.content.Context;

import com.alibaba.module.android.core.api.provider.IProvider;

/**
 * intercept
 */
public interface IMiniAppUrlInterceptProvider extends IProvider {
    /**
     * 是否拦截url
     * @param context MiniAppContext
     * @param url ORI URL
     * @return true 拦截，false 不拦截
     */
    boolean intercept(Context context, String url);
}
