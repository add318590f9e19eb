package com.alibaba.module.android.mini.app.windvane.util;

import com.alibaba.module.android.mini.app.api.MiniAppInfo;

/**
 * Receives the info of a mini app that MiniAppInfoManager looked up.
 */
public interface MiniAppInfoCallback {
    void onMiniAppInfo(MiniAppInfo miniAppInfo);
}
