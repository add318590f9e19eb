/*
 * Contract for reporting the app's distribution channel, looked up through a Context.
 */
package com.alibaba.module.android.core.api.app;

import android.content.Context;

public interface IAppService {

    /**
     * 获取应用渠道
     *
     * @return 渠道
     */
    String getAppChannel(Context context);

}
