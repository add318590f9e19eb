/*
 * Stand-in for the mini-app SDK's MiniAppIdResolver (outside code that can't be had): the app id
 * of a package URL (MiniAppPackage.BASE_URL + appId + "/..."), null for other URLs.
 */
package sdk.miniapp.core.base.util.url.parse.appid;

import emas.mini.app.sdk.windvane.core.storage.cache.MiniAppPackage;

public class MiniAppIdResolver {
    private static final MiniAppIdResolver INSTANCE = new MiniAppIdResolver();

    public static MiniAppIdResolver getInstance() {
        return INSTANCE;
    }

    public String getMiniAppId(String url) {
        if (url == null || !url.startsWith(MiniAppPackage.BASE_URL)) {
            return null;
        }
        String appId = url.substring(MiniAppPackage.BASE_URL.length()).split("[/?#]", 2)[0];
        return appId.isEmpty() ? null : appId;
    }
}
