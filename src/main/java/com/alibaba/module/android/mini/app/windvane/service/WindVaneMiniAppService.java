/*
 * Implements the WindVane mini app service: it initializes the SDK, opens a mini app either from
 * the local cache or by downloading, unzipping and installing an update package, and then starts
 * MiniAppActivity. The download path runs dealUpdate, then MiniAppDownloader, then
 * DownloadCallback, then openMiniAppPackage, which installs, saves the package, clears cookies if
 * the user changed, and posts success plus the activity start to the main thread. Listener calls
 * are always posted to the main looper. initConfig, set by initialize, and the
 * "emas_mini_app_domain" preferences are the state shared across calls.
 */
package com.alibaba.module.android.mini.app.windvane.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.module.android.core.api.app.IAppService;
import com.alibaba.module.android.core.common.AppUtils;
import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IUserInfoService;
import com.alibaba.module.android.mini.app.api.MiniAppConstants;
import com.alibaba.module.android.mini.app.api.MiniAppInitConfig;
import com.alibaba.module.android.mini.app.api.MiniAppOpenConfiguration;
import com.alibaba.module.android.mini.app.api.OnOpenMiniAppListener;
import com.alibaba.module.android.mini.app.api.UpdateData;
import com.alibaba.module.android.mini.app.api.UserInfo;
import com.alibaba.module.android.mini.app.api.windvane.IWindVaneMiniAppService;
import com.alibaba.module.android.mini.app.windvane.EmasMiniApp;
import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;

import common.foundation.utils.io.FileUtil;
import emas.mini.app.sdk.common.core.service.download.MiniAppDownloader;
import emas.mini.app.sdk.common.core.service.report.MiniAppReporter;
import emas.mini.app.sdk.windvane.core.storage.cache.MiniAppCache;
import emas.mini.app.sdk.windvane.core.storage.cache.MiniAppPackage;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * WindVane mini app implement
 */
public class WindVaneMiniAppService implements IWindVaneMiniAppService{

    /**
     * Set only by initialize and read when starting MiniAppActivity, so initialize must run before
     * any open call.
     */
    private MiniAppInitConfig initConfig;

    @Override
    public void initialize(Application application, MiniAppInitConfig initConfig) {
        // ttid
        String ttid = null;
        // The channel id is optional; without an IAppService the SDK is initialized with a null
        // ttid.
        IAppService appService = ServiceManager.getInstance().getService(IAppService.class.getName());
        if(appService != null) {
            ttid = appService.getAppChannel(application);
        }

        this.initConfig = initConfig;
        // removeCookies syncs through CookieSyncManager, which must be created first.
        CookieSyncManager.createInstance(application);
        EmasMiniApp.getInstance()
                .setOpenLog(false)
                .setAppKey(initConfig.getAccessKey())
                .setAppSecret(initConfig.getSecretKey())
                .setTtid(ttid)
                .setAppVersion(AppUtils.getAppVersion(application))
                .init(application);
    }

    @Override
    public boolean openCacheMiniApp(final Context context, final String appId, final String url, final MiniAppOpenConfiguration configuration, final OnOpenMiniAppListener openListener) {

        // A cached package means no download is needed; returning false tells the caller to fetch
        // an update instead.
        final MiniAppPackage appPackage = MiniAppCache.getInstance().getPackage(appId);
        if (appPackage != null) {
            clearStaleCookies(context);
            Handler handler = new Handler(Looper.getMainLooper());
            // The listener and activity start are posted together so success is reported on the
            // main thread just before the activity is launched.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(openListener != null) {
                        openListener.onOpenSuccess(appId);
                    }

                    startMiniAppActivity(context, appPackage.getPath(), appPackage.isPrivilege(), configuration);
                }
            });

            return true;
        }

        return false;
    }

    @Override
    public void dealUpdate(final Context context, final String url, final UpdateData updateData, final MiniAppOpenConfiguration configuration, final OnOpenMiniAppListener openListener) {
        // The package record is built from the update data up front and passed through
        // DownloadCallback, so the app id, version, status and privilege flag are available after
        // the download.
        final MiniAppPackage appPackage = new MiniAppPackage();
        appPackage.setAppId(updateData.appId);
        appPackage.setVersion(updateData.version);
        appPackage.setStatus(updateData.status);
        appPackage.setPrivilege(updateData.miniAppInfo.isPrivilege());

        // Each app downloads to its own file, named by app id, under the shared download cache
        // directory.
        File cacheDir = FileUtil.getCacheDir(context, "wvminiapp/download");
        File cacheFile = new File(cacheDir, updateData.appId);
        MiniAppDownloader.download(context, updateData.appId, updateData.url, cacheFile, "windvane", new DownloadCallback(this, context, appPackage, url, configuration, openListener, updateData));
    }

    /**
     * Unzips the downloaded package into a per-app temp directory, installs it into MiniAppCache
     * and, only if install succeeds, saves the package record and opens it. Unzip failure and
     * install failure are reported with different error codes, both posted to the main thread.
     */
    final void openMiniAppPackage(final Context context, final MiniAppPackage appPackage, final String url, String zipPath, final MiniAppOpenConfiguration configuration, final OnOpenMiniAppListener openListener) {
        File tmpDir = FileUtil.getCacheDir(context, "wvminiapp/tmp");
        File outDir = new File(tmpDir, appPackage.getAppId());
        if(!outDir.exists()) {
            outDir.mkdirs();
        }

        // install is attempted only when the unzip fully succeeds, so a partial extraction is
        // never installed.
        if(FileUtil.unzip(zipPath, outDir.getAbsolutePath())) {
            boolean install = MiniAppCache.getInstance().install(context, appPackage.getAppId(), outDir);
            if(install) {
                MiniAppCache.getInstance().savePackage(context, appPackage.getAppId(), appPackage);
                // Cookies are checked only on the success path, right before the app is shown to
                // the current user.
                clearStaleCookies(context);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(openListener != null) {
                            openListener.onOpenSuccess(appPackage.getAppId());
                        }
                        MiniAppReporter.reportOpen(context, appPackage.getAppId(), appPackage.getVersion());
                        startMiniAppActivity(context, appPackage.getPath(), appPackage.isPrivilege(), configuration);
                    }
                });
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(openListener != null) {
                            openListener.onOpenFailed(appPackage.getAppId(), MiniAppConstants.ERROR_CODE_MINI_APP_CACHE_ERROR);
                        }
                    }
                });
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(openListener != null) {
                        openListener.onOpenFailed(appPackage.getAppId(), MiniAppConstants.ERROR_CODE_MINI_APP_UNZIP_ERROR);
                    }
                }
            });
        }

        // The temp directory and downloaded zip are deleted on every path, success or failure; the
        // posted success task opens appPackage.getPath() rather than anything in these files.
        MiniAppCache.getInstance().delete(outDir.getAbsolutePath());
        MiniAppCache.getInstance().delete(zipPath);
    }

    /**
     * Expires the cookies of every recorded app domain when the signed-in user differs from the
     * one stored under "lastOpen". Example: lastOpen "u1" with current user "u2" expires each
     * app's cookies, drops those app keys and stores "u2"; with no current user, lastOpen is
     * removed instead; if both are null, TextUtils.equals matches and nothing changes.
     */
    private void clearStaleCookies(Context context) {
        SharedPreferences sp = context.getSharedPreferences("emas_mini_app_domain", Context.MODE_PRIVATE);

        String lastOpenUserId = null;
        String newOpenUserId = null;

        lastOpenUserId = sp.getString("lastOpen", null);
        IUserInfoService userInfoService = ServiceManager.getInstance().getService(IUserInfoService.class.getName());
        if(userInfoService != null) {
            UserInfo userInfo = userInfoService.getUserInfo();
            if(userInfo != null) {
                newOpenUserId = userInfo.getUserId();
            }
        }

        if(!TextUtils.equals(lastOpenUserId, newOpenUserId)) {
            // The last user is kept for all apps, so every app's domains lose the old user's cookies.
            SharedPreferences.Editor editor = sp.edit();
            // Every key other than "lastOpen" is read as a string set of URLs; removals are staged
            // in the editor and written once by apply, so the loop walks unchanged data.
            for (String app : sp.getAll().keySet()) {
                if (!"lastOpen".equals(app)) {
                    removeCookies(sp.getStringSet(app, null));
                    editor.remove(app);
                }
            }
            // An empty or null user id is not stored, so the next signed-in user is always treated
            // as a change.
            if( TextUtils.isEmpty(newOpenUserId)) {
                editor.remove("lastOpen");
            } else {
                editor.putString("lastOpen", newOpenUserId);
            }
            editor.apply();
        }
    }

    /**
     * Expires cookies for each URL and syncs once at the end if any URL had cookies.
     */
    private void removeCookies(Set<String> urls) {
        boolean flag = false;
        for(String url : urls) {
            // expireCookies is evaluated before flag, so every URL is processed even after flag
            // becomes true.
            if(this.expireCookies(url) || flag) {
                flag = true;
            }
        }

        if(flag) {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Returns true only when the URL currently has cookies; each name=value pair is rewritten with
     * an empty value and an expiry already in the past, which removes it.
     */
    private boolean expireCookies(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        } else {
            String cookie = CookieManager.getInstance().getCookie(url);
            if(cookie != null) {
                String[] pairs = cookie.split(";");

                for(String single : pairs) {
                    String[] keyValue = single.split("=");
                    CookieManager.getInstance().setCookie(url, keyValue[0] + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds the launch URL from the package path plus optional configuration, then starts
     * MiniAppActivity. The path goes after "#" and extraData becomes URL-encoded key=value pairs
     * after "?". Example: url "index.html", path "home", extraData {"a":"b c"} gives
     * "index.html#home?a=b+c".
     */
    private void startMiniAppActivity(Context context, String url, boolean isPrivilege, MiniAppOpenConfiguration configuration) {
        if(configuration != null) {
            if(!TextUtils.isEmpty(configuration.path)) {
                url = url + "#" + configuration.path;
            }

            if(configuration.extraData != null && configuration.extraData.length() > 0) {

                Iterator<String> iterator = configuration.extraData.keys();
                StringBuilder extraBuilder = new StringBuilder();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString turns a non-string value into its string form before encoding.
                    String value = configuration.extraData.optString(key);
                    if(extraBuilder.length() > 0) {
                        extraBuilder.append("&");
                    }
                    extraBuilder.append(URLEncoder.encode(key));
                    extraBuilder.append("=");
                    extraBuilder.append(URLEncoder.encode(value));
                }

                if(extraBuilder.length() > 0) {
                    url += "?" + extraBuilder.toString();
                }
            }
        }

        Intent intent = new Intent(context, MiniAppActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isPrivilege", isPrivilege);
        intent.putExtra("isCustomNavigationBar", initConfig.isCustomNavigationBar());
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the launch.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

    }
}
