/*
 * Stand-in for the mini-app SDK's MiniAppRequest (outside code that can't be had; no mini app
 * server is reached): asks the host's IMiniAppService for the apps' info.
 */
package sdk.miniapp.core.base.net.api.request.apps;

import android.content.Context;

import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IMiniAppService;
import com.alibaba.module.android.mini.app.api.MiniAppConstants;
import com.alibaba.module.android.mini.app.api.OnGetMiniAppsListener;

import java.util.Arrays;

public class MiniAppRequest {
    public static void fetchMiniApps(Context context, OnGetMiniAppsListener listener, String... appIds) {
        IMiniAppService service = ServiceManager.getInstance().getService(IMiniAppService.class.getName());
        if (service == null) {
            listener.onFailed(MiniAppConstants.ERROR_CODE_MINI_APP_NOT_INITED);
            return;
        }
        service.getMiniAppInfo(context, Arrays.asList(appIds), listener);
    }
}
