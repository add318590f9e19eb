/*
 * Looks up MiniAppInfo for a mini-app URL through one process-wide instance. A hit in its
 * URL-keyed map is returned at once; otherwise the app is fetched through MiniAppRequest and
 * reported later.
 */
package com.alibaba.module.android.mini.app.windvane.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.module.android.mini.app.api.MiniAppInfo;
import com.alibaba.module.android.mini.app.api.OnGetMiniAppsListener;

import sdk.miniapp.core.base.net.api.request.apps.MiniAppRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniAppInfoManager {
    private MiniAppInfoManager() {
        miniAppInfos = new HashMap<String, MiniAppInfo>();
    }

    /**
     * The JVM creates INSTANCE only when this holder class is first initialised, which happens on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        public static MiniAppInfoManager INSTANCE = new MiniAppInfoManager();
    }

    public static MiniAppInfoManager getInstance() {
        return MiniAppInfoManager.SingletonHolder.INSTANCE;
    }

    private Map<String, MiniAppInfo> miniAppInfos;

    /**
     * Null or empty URLs return without calling back. A failed fetch, or one that yields zero or
     * several apps, never calls back either, so callers must not wait on it.
     */
    public void getMiniAppInfo(Context context, String miniAppUrl, MiniAppInfoCallback callback) {
        if(TextUtils.isEmpty(miniAppUrl)) {
            return;
        }

        final MiniAppInfo miniAppInfo = miniAppInfos.get(miniAppUrl);
        if(miniAppInfo != null) {
            if(callback != null) {
                callback.onMiniAppInfo(miniAppInfo);
            }
            return;
        }

        // Not cached: query the mini app and only report an unambiguous single result
        MiniAppRequest.fetchMiniApps(context, new OnGetMiniAppsListener() {
            @Override
            public void onFailed(int result) {

            }

            @Override
            public void onSuccess(List<MiniAppInfo> miniApps) {
                if(callback != null && miniApps.size() == 1) {
                    callback.onMiniAppInfo(miniApps.get(0));
                }
            }
        }, miniAppUrl);
    }
}
