/*
 * Stand-in for the host app that loads the mini app module (the program that loads this plug-in
 * can't be had): it registers the host's services in ServiceManager, registers and initializes
 * WindVaneMiniAppService, and loads the module. Its IMiniAppService opens an installed mini app,
 * else installs it from the package URL it is given, installs and opens a preview from there as the
 * given version, and answers the queries from a small list.
 */
package minihost;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.module.android.core.api.app.IAppService;
import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.ILoadingService;
import com.alibaba.module.android.mini.app.api.IMiniAppFavoriteService;
import com.alibaba.module.android.mini.app.api.IMiniAppService;
import com.alibaba.module.android.mini.app.api.IMiniAppUserAuthService;
import com.alibaba.module.android.mini.app.api.IToastService;
import com.alibaba.module.android.mini.app.api.IUserInfoService;
import com.alibaba.module.android.mini.app.api.MiniAppCategory;
import com.alibaba.module.android.mini.app.api.MiniAppInfo;
import com.alibaba.module.android.mini.app.api.MiniAppInitConfig;
import com.alibaba.module.android.mini.app.api.MiniAppOpenConfiguration;
import com.alibaba.module.android.mini.app.api.MiniAppType;
import com.alibaba.module.android.mini.app.api.MiniAppUtils;
import com.alibaba.module.android.mini.app.api.OnGetMiniAppsListener;
import com.alibaba.module.android.mini.app.api.OnOpenMiniAppListener;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppByCategoryListener;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppCategoryListener;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppsListener;
import com.alibaba.module.android.mini.app.api.Result;
import com.alibaba.module.android.mini.app.api.ServiceCallback;
import com.alibaba.module.android.mini.app.api.UpdateData;
import com.alibaba.module.android.mini.app.api.UserInfo;
import com.alibaba.module.android.mini.app.api.windvane.IWindVaneMiniAppService;
import com.alibaba.module.android.mini.app.windvane.IGenerateQRCode;
import com.alibaba.module.android.mini.app.windvane.WindVaneMiniAppModuleService;
import com.alibaba.module.android.mini.app.windvane.service.WindVaneMiniAppService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MiniAppHost {
    /** The scopes that the host's user grants to mini apps. */
    public static final List<String> GRANTED_SCOPES = Arrays.asList("auth_base", "auth_user");

    private final String packageUrl;
    public final Map<String, MiniAppInfo> apps = new LinkedHashMap<>();
    public final List<MiniAppCategory> categories = Arrays.asList(new MiniAppCategory(1, "Tools"), new MiniAppCategory(2, "Games"));
    public final Set<String> favorites = new HashSet<>();
    /** The signed-in user, null when nobody is. */
    public UserInfo user = new UserInfo().setUserId("u1").setNickName("Ann").setAccount("ann@example.com")
            .setAvatar("https://miniapp.local/avatar.png").setUserToken("token-u1");
    private ProgressDialog loading;

    /** @param packageUrl where the packages of the host's mini apps are fetched from */
    public MiniAppHost(String packageUrl) {
        this.packageUrl = packageUrl;
        addApp("demo", "Demo", 1, false);
        addApp("portal", "Portal", 2, true);
    }

    private void addApp(String appId, String name, int categoryId, boolean privilege) {
        MiniAppInfo info = new MiniAppInfo();
        info.setAppId(appId);
        info.setAppVersion("1.0.0");
        info.setAppType(MiniAppType.WindVane);
        info.setAppName(name);
        info.setAppSlogan(name + " in a few taps");
        info.setAppDescription("The " + name + " mini app");
        info.setAppIcon("https://miniapp.local/" + appId + ".png");
        info.setAppCategoryId(categoryId);
        info.setPrivilege(privilege);
        apps.put(appId, info);
    }

    public void load(Application application) {
        ServiceManager services = ServiceManager.getInstance();
        services.registerService(IAppService.class.getName(), (IAppService) context -> "host");
        services.registerService(IUserInfoService.class.getName(), (IUserInfoService) () -> user);
        services.registerService(IMiniAppFavoriteService.class.getName(), new Favorites());
        services.registerService(IToastService.class.getName(),
                (IToastService) (activity, type, message) -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
        services.registerService(ILoadingService.class.getName(), new ILoadingService() {
            @Override
            public void showLoading(Activity activity) {
                loading = ProgressDialog.show(activity, null, null);
            }

            @Override
            public void hideLoading(Activity activity) {
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
        services.registerService(IMiniAppUserAuthService.class.getName(), (IMiniAppUserAuthService) (context, appId, scopes, callback) -> {
            List<String> granted = new ArrayList<>();
            Map<String, String> refused = new HashMap<>();
            for (String scope : scopes) {
                if (user != null && GRANTED_SCOPES.contains(scope)) {
                    granted.add(scope);
                } else {
                    refused.put(scope, user == null ? "not signed in" : "not granted");
                }
            }
            if (granted.isEmpty()) {
                callback.onFailed(refused);
            } else {
                callback.onSuccess("code-" + appId + "-" + user.getUserId(), granted, refused);
            }
        });
        services.registerService(IGenerateQRCode.class.getName(),
                (IGenerateQRCode) (context, data) -> Toast.makeText(context, "QR code: " + data, Toast.LENGTH_SHORT).show());
        services.registerService(IMiniAppService.class.getName(), new MiniApps());

        WindVaneMiniAppService windVane = new WindVaneMiniAppService();
        services.registerService(IWindVaneMiniAppService.class.getName(), windVane);
        windVane.initialize(application, new MiniAppInitConfig.Builder().setUseWindVane(true).build());
        MiniAppUtils.handleWebViewDir(application);
        new WindVaneMiniAppModuleService().loadModule(application);
    }

    private class Favorites implements IMiniAppFavoriteService {
        @Override
        public void addToFavorites(String appId, ServiceCallback callback) {
            favorites.add(appId);
            callback.onFinish(new Result(true, "Added to favourites"));
        }

        @Override
        public void removeFromFavorites(String appId, ServiceCallback callback) {
            favorites.remove(appId);
            callback.onFinish(new Result(true, "Removed from favourites"));
        }

        @Override
        public boolean isFavorite(String appId) {
            return favorites.contains(appId);
        }
    }

    private class MiniApps implements IMiniAppService {
        @Override
        public void initialize(Application application, MiniAppInitConfig initConfig) {
        }

        @Override
        public void openMiniApp(Context context, String appId, MiniAppOpenConfiguration configuration, OnOpenMiniAppListener listener) {
            MiniAppInfo info = apps.get(appId);
            if (info == null) {
                listener.onOpenFailed("unknown mini app " + appId, 1);
                return;
            }
            listener.onOpenMiniApp();
            IWindVaneMiniAppService windVane = ServiceManager.getInstance().getService(IWindVaneMiniAppService.class.getName());
            if (!windVane.openCacheMiniApp(context, appId, null, configuration, listener)) {
                install(context, info, info.getAppVersion(), configuration, listener);
            }
        }

        /** Fetches the app's package from the host's package URL, installs it as the version and shows it. */
        private void install(Context context, MiniAppInfo info, String version, MiniAppOpenConfiguration configuration, OnOpenMiniAppListener listener) {
            UpdateData update = new UpdateData();
            update.appId = info.getAppId();
            update.url = packageUrl;
            update.version = version;
            update.status = "online";
            update.hasUpdate = true;
            update.miniAppInfo = info;
            IWindVaneMiniAppService windVane = ServiceManager.getInstance().getService(IWindVaneMiniAppService.class.getName());
            windVane.dealUpdate(context, null, update, configuration, listener);
        }

        /** Opens the preview of the app that the URL's appId names, installed as the given version. */
        @Override
        public void previewMiniApp(Context context, String url, String version, MiniAppOpenConfiguration configuration, OnOpenMiniAppListener listener) {
            String appId = Uri.parse(url).getQueryParameter("appId");
            MiniAppInfo info = apps.get(appId);
            if (info == null) {
                if (listener != null) {
                    listener.onOpenFailed("unknown mini app " + appId, 1);
                }
                return;
            }
            install(context, info, version, configuration, listener);
        }

        @Override
        public void getMiniAppList(Context context, String cursor, int pageSize, OnQueryMiniAppsListener listener) {
            queryMiniApps(context, cursor, "", pageSize, listener);
        }

        @Override
        public void queryMiniAppCategories(Context context, OnQueryMiniAppCategoryListener listener) {
            listener.onSuccess(categories);
        }

        @Override
        public void getMiniAppList(Context context, OnQueryMiniAppsListener listener) {
            queryMiniApps(context, null, "", listener);
        }

        @Override
        public void queryMiniAppsByCategory(Context context, String categoryId, OnQueryMiniAppByCategoryListener listener) {
            List<MiniAppInfo> found = new ArrayList<>();
            for (MiniAppInfo info : apps.values()) {
                if (String.valueOf(info.getAppCategoryId()).equals(categoryId)) {
                    found.add(info);
                }
            }
            listener.onSuccess(found);
        }

        @Override
        public void getMiniAppList(Context context, String cursor, OnQueryMiniAppsListener listener) {
            queryMiniApps(context, cursor, "", listener);
        }

        /** Apps whose name holds the text, a page of at most size from the cursor (an index). */
        @Override
        public void queryMiniApps(Context context, String cursor, String name, int size, OnQueryMiniAppsListener listener) {
            List<MiniAppInfo> found = new ArrayList<>();
            for (MiniAppInfo info : apps.values()) {
                if (info.getAppName().toLowerCase().contains(name.toLowerCase())) {
                    found.add(info);
                }
            }
            int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
            int to = Math.min(found.size(), from + size);
            listener.onSuccess(new ArrayList<>(found.subList(Math.min(from, to), to)), to < found.size() ? String.valueOf(to) : "");
        }

        @Override
        public void queryMiniApps(Context context, String cursor, String name, OnQueryMiniAppsListener listener) {
            queryMiniApps(context, cursor, name, apps.size(), listener);
        }

        @Override
        public void queryMiniApps(Context context, String cursor, OnQueryMiniAppsListener listener) {
            queryMiniApps(context, cursor, "", listener);
        }

        @Override
        public void getMiniAppInfo(Context context, List<String> appIds, OnGetMiniAppsListener listener) {
            List<MiniAppInfo> found = new ArrayList<>();
            for (String appId : appIds) {
                if (apps.containsKey(appId)) {
                    found.add(apps.get(appId));
                }
            }
            listener.onSuccess(found);
        }
    }
}
