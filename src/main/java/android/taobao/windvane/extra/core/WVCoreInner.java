/*
 * Starts the UC WebView core once per process and tracks its state. initUcCoreIfNeeded calls
 * initUCCore, which checks preconditions, picks a core URL and calls loadUcCore. loadUcCore builds
 * a log callback, skips sandbox and GPU child processes, sets the multi-process policy and hands
 * off to startUcCore. startUcCore picks a loader by which core files exist (built-in 7z, external
 * dex or download), applies shared settings and registers exception, success and switch callbacks.
 * Those callbacks update the atomic flags initStarted, initSucceeded and coreSwitched, notify the
 * preparedCallbacks listeners, and feed the readiness and error-code getters.
 */
package android.taobao.windvane.extra.core;

import android.taobao.windvane.config.AppContext;
import android.taobao.windvane.config.ConfigManager;
import android.taobao.windvane.config.RuntimeConfig;
import android.taobao.windvane.config.UcParamConfig;
import android.taobao.windvane.env.config.EnvConfigManager;
import android.taobao.windvane.event.CoreEventTracker;
import android.taobao.windvane.gray.GrayConfigManager;
import android.taobao.windvane.listener.CoreListener;
import android.taobao.windvane.monitor.CoreStatCollector;
import android.taobao.windvane.monitor.UcLoadingReporter;
import android.taobao.windvane.perf.PerfMonitorHolder;
import android.taobao.windvane.thread.ThreadPoolHelper;
import android.taobao.windvane.util.DeviceUtils;
import android.taobao.windvane.util.ProcessUtils;
import android.taobao.windvane.util.WVDebugUtils;
import android.taobao.windvane.util.WVLog;
import android.taobao.windvane.util.WVPrefs;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;

import android.taobao.windvane.extra.uc.FileLock;
import android.taobao.windvane.extra.uc.UcCoreFilePath;
import android.taobao.windvane.extra.uc.UcServiceWorkerClient;

import uc.core.config.CoreConfig;
import uc.webview.sdk.api.ServiceWorkerManager;
import uc.webview.sdk.api.UcSdk;
import uc.webview.sdk.api.error.UcLoadException;
import uc.webview.sdk.api.factory.UcCoreFactory;
import uc.webview.sdk.api.internal.setup.UcCoreHolder;
import uc.webview.sdk.api.internal.setup.UcCoreInfo;
import uc.webview.sdk.api.internal.setup.UcCoreRegistry;
import uc.webview.sdk.api.internal.setup.UcLoaderBase;
import uc.webview.sdk.api.loader.UcCoreLoader;
import uc.webview.sdk.api.manager.UcCoreManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Process-wide singleton holding the core's load state; its fields are written from the calling
 * thread, loader callbacks and a thread-pool task.
 */
class WVCoreInner {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile WVCoreInner instance;
    /**
     * Read once at class load and passed to UcCoreManager.updateUCPlayer after the core switches
     * in.
     */
    private static final String ucCoreKey = CoreConfig.getInstance().ucCoreKey;
    /**
     * Listeners told of prepare, switch and init failure; every loop over it skips the loop when
     * it is null.
     */
    private List<CoreListener> preparedCallbacks;
    //so库加载状态::-1:未加载,1:已加载,0:加载失败,2:正在加载
    private int coreLoadState = -1;
    /**
     * Set by initUCCore from CoreConfig by architecture and debug mode; initUcLibByDownload uses
     * it as the download URL.
     */
    String corePath = "";
    /**
     * Passed unchanged to the loader as SYSTEM_WEBVIEW in startUcCore.
     */
    private boolean systemWebView = false;
    /**
     * Filled by setupMultiProcessPolicy before startUcCore reads it; the values used are 0, 1 and
     * 2.
     */
    private int webMultiPolicy = 0;
    private int gpuMultiPolicy = 0;

    /**
     * Makes setServiceWorkerClient act once; reset to false only when setting the client throws.
     */
    private boolean serviceWorkerSet = false;
    /**
     * Chosen through setStartupFlag and read by initUcLibByThick7z as app_st_o (true gives 1,
     * false gives 2).
     */
    private boolean startupFlag = false;
    /**
     * Stays -1 until the log callback records a UcLoadException code (3007 may become 307) or a
     * switch to core type 3 sets it to 0.
     */
    private int coreErrorCode = -1;
    /**
     * Guards the single run of initUCCore's load path; a Throwable from loadUcCore, an Exception
     * inside it, or a refused download check clears it so a later call can retry.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Holds the last result of loadUcCore or startUcCore; notifyInitFailed and a refused download
     * check clear it.
     */
    private final AtomicBoolean initSucceeded = new AtomicBoolean(false);
    /**
     * Set once by whichever of onUcmCoreSwitched or CoreSwitchCallback sees core type 3 first; a
     * switch to core type 2 clears it.
     */
    private final AtomicBoolean coreSwitched = new AtomicBoolean(false);

    public static WVCoreInner getInstance() {
        if (instance == null) {
            synchronized (WVCoreInner.class) {
                if (instance == null) {
                    instance = new WVCoreInner();
                }
            }
        }
        return instance;
    }

    /**
     * 拿到锁后，才开始初始化内核，在锁内判断是否初始化
     */
    @Keep
    private boolean initUCCore(Context context) {
        // Checks run in order and each returns false before initStarted is touched, so a later
        // call with a valid context and keys can still start the core.
        if (ProcessUtils.isAndroidQDisabled() && Build.VERSION.SDK_INT == AppContext.disabledSdkInt) {
            WVLog.error("WVCore", "Android Q暂时先通过开关屏蔽");
            return false;
        }
        if (EnvConfigManager.getInstance().getEnvConfig().ucKeys == null) {
            new AndroidRuntimeException("WVCore: can not init uc core for uc key is null")
                    .printStackTrace();
            return false;
        }
        if (context == null) {
            new AndroidRuntimeException("WVCore: can not init uc core for context is null")
                    .printStackTrace();
            return false;
        }

        // compareAndSet lets only the first concurrent caller load the core; every other caller
        // falls through and gets true.
        if (initStarted.compareAndSet(false, true)) {
            WVLog.info("WVCore", "init uc core");

            boolean use64BitCode = CoreChecker.is64Bit();
            // A 32-bit x86 device records the x86 URL and returns true without loading, leaving
            // initStarted set and initSucceeded false.
            if (!use64BitCode && CoreChecker.isArch("x86")) {
                corePath = CoreConfig.getInstance().x86CoreUrl;
                WVLog.info("WVCore", "x86 arch, need not init uc core");
                return true;
            }
            if (WVDebugUtils.isDebug()) {
                CoreConfig config = CoreConfig.getInstance();
                // Debug builds take the debug URLs and release builds the release ones; in both
                // cases the 64-bit check picks the 64-bit or 32-bit variant.
                corePath = use64BitCode ? config.debugCoreUrl64 : config.debugCoreUrl32;;
                WVLog.info("WVCore", "use 3.0 debug core, use 64bit = [" + use64BitCode + "]");
            } else {
                WVLog.info("WVCore", "use 3.0 release core, use 64bit = [" + use64BitCode + "]");
                corePath = use64BitCode ? CoreConfig.getInstance().releaseCoreUrl64 : CoreConfig.getInstance().releaseCoreUrl32;
            }

            try {
                // ucKeys was checked for null above and is read again here; the result goes to
                // both initSucceeded and the caller.
                boolean ret = loadUcCore(EnvConfigManager.getInstance().getEnvConfig().ucKeys, context);
                initSucceeded.set(ret);
                return ret;
            } catch (Throwable e) {
                // A Throwable in loadUcCore clears initStarted; a plain false return leaves it set,
                // so later calls take the "already initialized" branch and return true.
                initStarted.set(false);
                return false;
            }
        } else {
            WVLog.debug("WVCore", "uc core has been initialized");
        }
        return true;
    }

    /**
     * Builds the SDK log configuration, then starts the core only outside the sandbox and GPU
     * child processes. Any Exception clears initStarted and returns false so the load can be
     * retried.
     */
    private boolean loadUcCore(String[] ucKeys, Context context) {
        if (WVDebugUtils.isDebug()) {
            UcCoreManager.setDebugEnabled(true);
        }

        try {
            // Positional log_conf array passed to startUcCore: two booleans, the log callback,
            // then two "[all]" filters.
            Object[] logConfig = {
                    true , false,
                    new ValueCallback<Object[]>() {
                        @Override
                        public void onReceiveValue(Object[] value) {
                            // The SDK passes log fields by index: [3] is the level letter, [4] the
                            // tag, [1], [2] and [5] are joined into the message, and [6] is an
                            // optional Throwable.
                            String info = ":" + value[1] + ":" + value[2] + ":" + value[5];

                            if (value[6] != null) {
                                // Records the load error code for getCoreErrorCode as a side
                                // effect of logging. For code 3007 it tries to load the
                                // "webviewuc" library itself and stores 307 if that throws.
                                if (value[6] instanceof UcLoadException) {
                                    UcLoadException loadException = (UcLoadException) value[6];
                                    coreErrorCode = loadException.getErrorCode();
                                    if (coreErrorCode == 3007) {
                                        try {
                                            System.loadLibrary("webviewuc");
                                        } catch (Throwable throwable1) {
                                            coreErrorCode = 307;
                                        }
                                    }
                                }
                                // Level letters other than v, d, i, w and e are not logged, but
                                // the uc.Loading report below still runs.
                                if ("v".equals(value[3])) {
                                    WVLog.verbose((String) value[4], info, (Throwable) value[6]);
                                } else if ("d".equals(value[3])) {
                                    WVLog.debug((String) value[4], info, (Throwable) value[6]);
                                } else if ("i".equals(value[3])) {
                                    WVLog.info((String) value[4], info, (Throwable) value[6]);
                                } else if ("w".equals(value[3])) {
                                    WVLog.warn((String) value[4], info, (Throwable) value[6]);
                                } else if ("e".equals(value[3])) {
                                    WVLog.error((String) value[4], info, (Throwable) value[6]);
                                }
                                // Every message with tag "uc.Loading" is also sent to
                                // UcLoadingReporter with tbNet "false", whether or not a Throwable
                                // came with it.
                                if (TextUtils.equals("uc.Loading", (String) value[4])) {
                                    Map<String, Object> args = new HashMap<>(2);
                                    args.put("tbNet", "false");
                                    args.put("msg", info);
                                    UcLoadingReporter.commit("uc loading", args);
                                }
                            } else {
                                if ("v".equals(value[3])) {
                                    WVLog.verbose((String) value[4], info);
                                } else if ("d".equals(value[3])) {
                                    WVLog.debug((String) value[4], info);
                                } else if ("i".equals(value[3])) {
                                    WVLog.info((String) value[4], info);
                                } else if ("w".equals(value[3])) {
                                    WVLog.warn((String) value[4], info);
                                } else if ("e".equals(value[3])) {
                                    WVLog.error((String) value[4], info);
                                }
                                if (TextUtils.equals("uc.Loading", (String) value[4])) {
                                    Map<String, Object> args = new HashMap<>(2);
                                    args.put("tbNet", "false");
                                    args.put("msg", info);
                                    UcLoadingReporter.commit("uc loading", args);
                                }
                            }
                        }
                    },
                    "[all]",
                    "[all]",
            };

            // Compares the current process name with three child names built from the package; for
            // example, package "com.example.app" running as "com.example.app:gpu_process" returns
            // false without starting the core.
            if (!TextUtils.equals(ProcessUtils.getProcessName(context), context.getPackageName() + ":sandboxed_privilege_process0") &&
                    !TextUtils.equals(ProcessUtils.getProcessName(context), context.getPackageName() + ":sandboxed_process0") &&
                    !TextUtils.equals(ProcessUtils.getProcessName(context), context.getPackageName() + ":gpu_process")) {
                // The multi-process policy must be computed first, because startUcCore passes
                // webMultiPolicy and gpuMultiPolicy to the loader.
                setupMultiProcessPolicy(context);
                boolean ret = startUcCore(ucKeys, context, logConfig);

                initSucceeded.set(ret);
                return ret;
            } else {
                final boolean ret = false;
                initSucceeded.set(ret);
                return ret;
            }
        } catch (Exception e) {
            WVLog.error("WVCore", "load uc core failed", e);
            initStarted.set(false);
        }

        initSucceeded.set(false);
        return false;
    }

    /**
     * Returns true when value is on the remote list of old core versions, joined by "^^". Entries
     * are tried with equals and then as regular expressions through String.matches. Nothing is
     * checked when the remote list or value is empty.
     */
    private boolean isOldCoreVersion(String value) {
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().oldCoreVersions) && !TextUtils.isEmpty(value)) {
            try {
                String[] defaultOldCoreVesion = {"3.16.1.*", "3.16.2.1"};
                //3.16.1.*和3.16.2.1始终不判定为老版本内核
                for (String version : defaultOldCoreVesion) {
                    if (value.equals(version)) {
                        return false;
                    }
                    if (value.matches(version)) {
                        return false;
                    }
                }
                //下发配置需要判定老内核的uc内核版本
                String[] oldCoreVersions = ConfigManager.getInstance().getConfig().oldCoreVersions.split("\\^\\^");
                for (String version : oldCoreVersions) {
                    if (value.equals(version)) {
                        return true;
                    }
                    if (value.matches(version)) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                WVLog.error("WVCore", "checkOldCoreVersion exception " + ex.getMessage());
                return true;
            }
        }
        return false;
    }

    private String getUcDexPath(Context context) {
        // Root directory for decompressed core files, passed to the 7z loader as bo_dec_r_p.
        return UcCoreManager.getDecRootPath(context);
    }

    private String getUcDexPathByZip(Context context, String zipPath) {
        // Directory the given 7z core would unpack to; initUcLibBy7z compares it with the saved
        // path.
        return UcCoreManager.getDecDirPath(context, zipPath);
    }

    //dex地址缓存
    private String getSavedDexPath(Context context) {
        String path = WVPrefs.getString("WindVane", "UC_PATH");
        WVLog.info("WVCore", "get dex path:[" + path + "]");
        return path;
    }

    private void saveDexPath(String path) {
        WVLog.info("WVCore", "save dex path:[" + path + "]");
        WVPrefs.putString("WindVane", "UC_PATH", path);
    }

    private boolean isMainProcess() {
        boolean is = ProcessUtils.isMainProcess(AppContext.application);
        WVLog.info("WVCore", "是否在主进程:" + is);
        return is;
    }

    /**
     * Passed to the 7z loader as bo_prom_sp_v_c_i; the loader hands it a core version string and
     * gets isOldCoreVersion's verdict.
     */
    private final class VersionCheckCallback implements UcCoreManager.ParamCallback<Boolean, String> {
        @Override
        public Boolean apply(String value) {
            WVLog.info("WVCore", "version callable value:" + value);
            return isOldCoreVersion(value);
        }
    }

    /**
     * Download gate for the loader and for updateUCPlayer. It allows downloads on "WIFI" (which
     * also covers ethernet) and on "4g" only when allow4GDownload is on. A refusal clears
     * initStarted and initSucceeded so a later init can run again.
     */
    private final class CoreDownloadCallable implements Callable<Boolean> {
        @Override
        public Boolean call() {
            String type = getNetworkType(AppContext.application);
            boolean is4G = EnvConfigManager.getInstance().getEnvConfig().allow4GDownload && TextUtils.equals("4g", type);
            boolean isWifi = TextUtils.equals("WIFI", type);
            if (is4G || isWifi) {
                WVLog.info("UCCore", "start download u4 core,is4G=[" + is4G + "]");
                return true;
            } else {
                initStarted.set(false);
                initSucceeded.set(false);
                WVLog.error("UCCore", "current env cannot download u4 core");
                return false;
            }
        }
    }

    /**
     * UC下载进度回调
     */
    private final class DownloadProgressCallback implements ValueCallback<UcCoreLoader> {
        @Override
        public void onReceiveValue(UcCoreLoader host) {
            int progress = host.getPercent();
            if(CoreWrapper.getInstance().getDownloadListener() != null) {
                CoreWrapper.getInstance().getDownloadListener().onProgress(progress);
            }
            WVLog.info("UCCore", "download progress:[" + progress + "]%");
        }
    }

    /**
     * Decompression hook passed as bo_dec_cl to both 7z loaders; it reads the archive and target
     * paths from the SDK's Bundle.
     */
    private final class DecompressCallback implements UcCoreManager.ParamCallback<Boolean, Bundle> {
        private Context appContext;

        public DecompressCallback(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public Boolean apply(Bundle parameters) {
            WVLog.debug("WVCore", "decompress parameters:" + parameters);
            // The lock file lives in the app cache directory; unlock in finally releases it even
            // when decompress throws.
            FileLock fileLock = new FileLock(appContext.getCacheDir() + "/.taobaoDec7zSo.lock");
            try {
                fileLock.lock();
                long start = System.currentTimeMillis();
                if (isMainProcess()) {
                    WVLog.debug("WVCore", "init on main process, mark uc not init!");
                }
                String targetFielPath = parameters.getString("decDirPath");
                String zipFilePath = parameters.getString("zipFilePath");
                String zipFileType = parameters.getString("zipFileType");
                boolean deleteUnDecSo = parameters.getBoolean("deleteAfterExtract");
                // deleteUnDecSo comes from the bundle's deleteAfterExtract flag and is passed
                // straight to UcCoreManager.decompress.
                boolean ret = UcCoreManager.decompress(appContext, zipFilePath, zipFileType,
                        targetFielPath, deleteUnDecSo);
                WVLog.debug("WVCore", "taobaoDec7zSo elapse " + (System.currentTimeMillis() - start));
                return ret;
            } catch (Exception exception) {
                WVLog.error("WVCore", "catch exception ", exception);
                throw exception;
            } finally {
                fileLock.unlock();
            }
        }
    }

    /**
     * Maps the active network to "WIFI" (Wi-Fi or ethernet), "2g", "3g" or "4g", "null" when there
     * is none, and "" for other types. Only "WIFI" and "4g" let CoreDownloadCallable allow a
     * download.
     */
    private String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String networkType = "";
        if (activeNetInfo == null) {
            networkType = "null";
        } else {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                networkType = "WIFI";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4g";
                        break;
                    default:
                        break;
                }
            }
        }
        return networkType;
    }

    /**
     * Runs as bo_s_i_uc_core when the SDK starts init; unless bo_init_type is
     * "bit_by_old_dex_dir", it pushes multi-process values as SDK globals.
     */
    private class InitStartCallback implements ValueCallback<Bundle> {
        @Override
        public void onReceiveValue(Bundle value) {
            WVLog.info("WVCore", "on init start:[" + value + "]");
            if (value != null) {
                if (!"bit_by_old_dex_dir".equals(value.getString("bo_init_type"))) {
                    // This local shadows the field and stays 0 outside the main process, so only
                    // the main process gets the configured web policy.
                    int webMultiPolicy = 0;
                    if (isMainProcess()) {
                        webMultiPolicy = ConfigManager.getInstance().getConfig().webMultiPolicy;
                    }
                    UcCoreManager.setGlobalIntValue("webview_multi_process", webMultiPolicy);
                    UcCoreManager.setGlobalIntValue("webview_multi_process_fallback_timeout",
                            ConfigManager.getInstance().getConfig().multiProcessFallbackTimeout);
                    UcCoreManager.setGlobalIntValue("webview_multi_process_enable_service_speedup", ConfigManager.getInstance().getConfig().multiProcessServiceSpeedup);
                }
            }
        }
    }

    /**
     * Success callback holding the time startUcCore ran, so onUcmCoreSwitched can report the init
     * duration.
     */
    private class CorePreparedCallback implements ValueCallback<UcCoreLoader> {

        long startTimeMillis = 0;

        CorePreparedCallback(long startTimeMillis) {
            this.startTimeMillis = startTimeMillis;
        }

        @Override
        public void onReceiveValue(UcCoreLoader host) {
            Application app = AppContext.application;
            if (app != null) {
                onUcmCoreSwitched(app, startTimeMillis);
            }
        }
    }

    /**
     * UCM内核加载成功后的处理
     */
    private void onUcmCoreSwitched(Context context, long startTimeMillis) {
        // Does its work only when the SDK reports core type 3 and coreSwitched was still false, so
        // listeners and stats fire once even if CoreSwitchCallback also sees the switch.
        WVLog.info("WVCore", "UCSDK init onUCMCoreSwitched: " + UcSdk.getCoreType());
        if (UcSdk.getCoreType() == 3 && coreSwitched.compareAndSet(false, true)) {
            WVLog.info("WVCore", "CorePreparedCallback   isUCSDKSupport = true");
            coreErrorCode = 0;
            if (preparedCallbacks != null) {
                for (CoreListener listener : preparedCallbacks) {
                    listener.onCorePrepared();
                }
            }
            // Runs only on that first switch: stats upload, perf timing (now minus
            // startTimeMillis) if a monitor exists, then event 3016.
            new CoreStatCollector().upload(EnvConfigManager.getInstance().getEnvConfig().appKey, EnvConfigManager.getInstance().getEnvConfig().appVersion);
            if (PerfMonitorHolder.getMonitor() != null) {
                PerfMonitorHolder.getMonitor().recordCoreInit(
                        System.currentTimeMillis() - startTimeMillis,
                        String.valueOf(ConfigManager.getInstance().getConfig().coreInitFlag));
            }
            CoreEventTracker.getInstance().onEvent(3016);

            try {
                // CoreDownloadCallable also gates the player download by network type; an
                // exception here is only logged and does not undo the switch.
                UcCoreManager.updateUCPlayer(
                        AppContext.application,
                        ucCoreKey,
                        new CoreDownloadCallable()
                );
            } catch (Exception exception) {
                WVLog.error("WVCore", "UCCore update UCPlayer failed:" + exception.getMessage());
            }
        }
    }

    /**
     * Reports failure to listeners, and to the download listener only when the loader holds an
     * exception; a Throwable from any of this is caught and logged.
     */
    private class ExceptionCallback implements ValueCallback<UcCoreLoader> {
        @Override
        public void onReceiveValue(UcCoreLoader host) {
            try {
                notifyInitFailed();
                if (host.getException() != null) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    host.getException().printStackTrace(pw);
                    if (CoreWrapper.getInstance().getDownloadListener() != null) {
                        CoreWrapper.getInstance().getDownloadListener().onError();
                    }
                    WVLog.error("WVCore", "UC ExceptionValueCallback : " + sw.toString());
                }
            } catch (Throwable throwable) {
                WVLog.error("WVCore", "UC ExceptionValueCallback Throwable : " + throwable.getMessage());
            }
        }
    }

    /**
     * Runs its work on the thread pool. It tells every listener about the switch and posts event
     * 3017. Core type 3 then gives a one-time prepare notice, while type 2 clears coreSwitched so
     * a later switch back to type 3 notifies again.
     */
    private class CoreSwitchCallback implements ValueCallback<UcCoreLoader> {

        @Override
        public void onReceiveValue(UcCoreLoader host) {
            ThreadPoolHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (preparedCallbacks!= null) {
                        for (CoreListener listener : preparedCallbacks) {
                            listener.onCoreSwitch();
                        }
                    }
                    CoreEventTracker.getInstance().onEvent(3017);
                    // Checked and set at once, so this and onUcmCoreSwitched notify a switch once.
                    if (UcSdk.getCoreType() == 3 && coreSwitched.compareAndSet(false, true)) {
                        WVLog.info("WVCore", "UCSDK onUCMCoreSwitched: " + UcSdk.getCoreType());
                        if (preparedCallbacks != null) {
                            for (CoreListener listener : preparedCallbacks) {
                                listener.onCorePrepared();
                            }
                        }
                        CoreEventTracker.getInstance().onEvent(3016);
                    } else if (UcSdk.getCoreType() == 2) {
                        coreSwitched.set(false);
                    }
                }
            });
        }
    }

    /**
     * Called from ExceptionCallback and when startUcCore's setup throws; clears initSucceeded
     * after telling listeners, but leaves initStarted set.
     */
    private void notifyInitFailed() {
        if (preparedCallbacks != null) {
            for (CoreListener listener : preparedCallbacks) {
                listener.onInitFailed();
            }
        }
        initSucceeded.set(false);
    }

    /**
     * Turns the config strings into the web and GPU policies. Web "1" gives 1; "2" gives 2 only
     * when CoreWrapper reports multi-process service support, otherwise 1. GPU "1" or "2" pass
     * through on API 21 and up. Any other value, or a process that is not the main one, gives 0.
     */
    private void setupMultiProcessPolicy(Context context) {
        String multiPolicyOfC = String.valueOf(ConfigManager.getInstance().getConfig().webMultiPolicy);
        String multiPolicyOfGpu = String.valueOf(ConfigManager.getInstance().getConfig().gpuMultiPolicy);
        if (ConfigManager.getInstance().getConfig().useGrayGpuMulti) {
            // With useGrayGpuMulti on, the gray "ucGpuMulti" value replaces the configured GPU
            // policy, with the configured value as its default.
            multiPolicyOfGpu = GrayConfigManager.getInstance().getConfig("ucGpuMulti", multiPolicyOfGpu);
        }

        boolean wvMulti = TextUtils.equals("1", multiPolicyOfC);
        boolean wvMult2 = TextUtils.equals("2", multiPolicyOfC);
        boolean wvMultiGpu = TextUtils.equals("1", multiPolicyOfGpu);
        boolean wvMult2Gpu = TextUtils.equals("2", multiPolicyOfGpu);

        webMultiPolicy = 0;
        if (isMainProcess()) {
            if (wvMulti) {
                webMultiPolicy = 1;
            } else if (wvMult2) {
                if(CoreWrapper.getInstance().supportsMultiProcessService(context)) {
                    webMultiPolicy = 2;
                } else {
                    webMultiPolicy = 1;
                }
            }
        }
        gpuMultiPolicy = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isMainProcess()) {
                gpuMultiPolicy = 0;
                if (wvMultiGpu) {
                    gpuMultiPolicy = 1;
                } else if (wvMult2Gpu) {
                    gpuMultiPolicy = 2;
                }
            }
        }
        WVLog.error("WVCore", "UC多进程模式：webMultiPolicy=[" + webMultiPolicy +
                "], gpuMultiPolicy=[" + gpuMultiPolicy + "]");
        // The results go to CoreWrapper and stay in the fields read by startUcCore.
        CoreWrapper.getInstance().setWebMultiPolicy(webMultiPolicy);
        CoreWrapper.getInstance().setGpuMultiPolicy(gpuMultiPolicy);
    }

    /**
     * Sends shared-core parameters to the SDK as one "JSON_CMD"-prefixed JSON command.
     * cdFingerprint is the 7z path from initUcLibBy7z and null from the download path, so sc_cd_fp
     * is added only for the first.
     */
    private void setupUcParams(String cdFingerprint) {
        UcParamConfig cfg = ConfigManager.getInstance().getConfig().ucParamConfig;

        // Proceeds when shared core is enabled with a non-null cfg or the app uses a shared core,
        // and then only when isTaobao or isSharedApp holds.
        if (!(RuntimeConfig.flags.shareCoreEnabled && cfg != null || AppContext.getInstance().useSharedCore())) {
            WVLog.warn("WVCore", "not taobao, or shared core disabled by config, or uc param is empty.");
            return;
        }

        if (!UcParamConfig.isTaobao() && !UcParamConfig.isSharedApp()) {
            WVLog.warn("WVCore", "not taobao, or shared core disabled by config, or uc param is empty.");
            return;
        }

        try {
            JSONObject obj = new JSONObject();
            // Fills defaults into the shared cfg object itself, so the chosen loadPolicy and
            // sharedCoreFlag stay in the config after this call.
            if (UcParamConfig.isTaobao() && TextUtils.isEmpty(cfg.loadPolicy) && !DeviceUtils.isPublicAppData()) {
                cfg.loadPolicy = "sc_lshco";
                cfg.sharedCoreFlag = "1";
            }

            if (!TextUtils.isEmpty(cfg.sharedCoreFlag)) {
                obj.put("sc_ustwm", cfg.sharedCoreFlag);
            }

            if (UcParamConfig.isTaobao() && cfg.hasTaobaoParams()) {
                obj.put("sc_ta_fp", cfg.targetFingerprint);
                obj.put("sc_cpy", cfg.copyMode);
                obj.put("sc_hucmv", cfg.hostUcmVersion);
                obj.put("sc_udst", cfg.updateStrategy);
                if (!TextUtils.isEmpty(cdFingerprint)) {
                    obj.put("sc_cd_fp", cdFingerprint);
                }
            }

            // May put sc_ta_fp again with the same cfg value after the block above; the later put
            // replaces the earlier one.
            if (cfg.hasSharedParams()) {
                // 共享
                obj.put("sc_ta_fp", cfg.targetFingerprint);
                obj.put("sc_taucmv", cfg.targetUcmVersion);
                obj.put("sc_ldpl", cfg.loadPolicy);
                obj.put("sc_pkgl", cfg.packageList);
            }

            String cmdParamJson = "JSON_CMD" + obj.toString();
            WVLog.debug("WVCore", cmdParamJson);
            // Any Throwable from building or running the command is only logged, so the core still
            // starts without these params.
            UcCoreManager.execCommand(cmdParamJson);
        } catch (Throwable throwable) {
            WVLog.warn("WVCore", "failed to setup uc param", throwable);
        }
    }

    /**
     * 内置7z文件方式UC集成方式
     */
    private UcCoreLoader initUcLibBy7z(Context context) {
        UcCoreLoader host;
        String core7ZFilePath = UcCoreFilePath.getInstance().getCore7zFilePath(context);
        String lastTbDexPath = getSavedDexPath(context);
        String currentTbDexPath = getUcDexPathByZip(context, core7ZFilePath);
        // The previous dex directory is passed only when it differs from where this archive
        // unpacks; an equal path becomes "".
        lastTbDexPath = (lastTbDexPath.equals(currentTbDexPath)) ? "" : lastTbDexPath;
        WVLog.info("WVCore", "UCSDK initUCLibBy7Z zipPath: " + core7ZFilePath);
        host = null;
        try {
            // 初始化，并返回封装 UC 的 host
            host = UcCoreFactory.create("CONTEXT", context.getApplicationContext());
            host.setup("bo_dec_r_p", getUcDexPath(context))
                    .setup("bo_f_u_dec_r_p", true)
                    .setup("first_use_sw", ConfigManager.getInstance().getConfig().firstUseServiceWorker)
                    .setup("bo_new_ucm_zf", core7ZFilePath)
                    .setup("bo_new_ucm_z_type", "7z")
                    .setup("bo_old_dex_dp", lastTbDexPath)
                    .setup("bo_dex_old_dex_dir", isMainProcess())
                    .setup("bo_skip_io_dc", true)
                    .setup("bo_prom_sp_v_c_i", new VersionCheckCallback())
                    .setup("bo_s_i_uc_core", new InitStartCallback())
                    .setup("bo_dec_cl", new DecompressCallback(context))
                    .addCallback("be_init_success", new ValueCallback<UcCoreLoader>() {
                        @Override
                        public void onReceiveValue(UcCoreLoader host) {
                            // After a good init the current core's dex path is saved, so the next
                            // launch can compare it in getSavedDexPath.
                            UcCoreHolder holder = UcCoreRegistry.getCurrentCore();
                            if (holder != null && (holder.coreInfo != null)) {
                                UcCoreInfo info = holder.coreInfo;
                                saveDexPath(info.dexPath);
                            }
                        }
                    });
            // Runs after the loader is built, so a failure in setupUcParams (which it catches
            // itself) leaves the loader set up.
            setupUcParams(core7ZFilePath);
        } catch (Exception e) {
            WVLog.error("WVCore", "initUCLibBy7Z fail " + e.getMessage());
        }

        return host;
    }

    /**
     * 内置解压内核方式UC集成方式
     */
    private UcCoreLoader initUcLibByExternalDex(Context context) {
        UcCoreLoader host;
        host = UcCoreManager.setupLoader("CONTEXT", context.getApplicationContext());

        String dexFilePath = CoreWrapper.getInstance().getExternalDexPath();
        host = host.setup("dexFilePath", dexFilePath);
        return host;
    }

    /**
     * 厚内核集成方式
     */
    private UcCoreLoader initUcLibByThick7z(Context context) {
        UcCoreLoader host;
        //so库未加载成功时，补偿注入so路径
        if (coreLoadState != 1) {
            WVLog.info("WVCore", "so path compensation injection");
            coreLoadState = SoLibraryInjector.getInstance().injectSoPath(context) ? 1 : 0;
        }

        host = null;
        try {
            Context applicationContext = context.getApplicationContext();
            String core7ZFilePath = UcCoreFilePath.getInstance().getCore7zFilePath(applicationContext);
            // Used only in the log line below; the suffix actually passed to the SDK is computed
            // again in startUcCore.
            String processSuffix = getProcessSuffix();
            UcCoreManager.ParamCallback<Boolean, Bundle> decCallback = new DecompressCallback(context);

            WVLog.error("WVCore", "initUCLibByThick7Z core7ZFilePath: " + core7ZFilePath + " processSuffix: " + processSuffix);
            // setup_create_thread is false and app_st_o comes from startupFlag; a thrown Exception
            // leaves host null.
            host = UcCoreManager.setupLoader("CONTEXT", context.getApplicationContext())
                            .setup("ucmZipFile", core7ZFilePath)
                            .setup("o_zio_file_type", "7z")
                            .setup("bo_dec_cl", decCallback)
                            .setup("THICK_INTEGRATION", true)
                            .setup("app_st_o", startupFlag ? 1 : 2)
                            .setup("setup_create_thread", false);
        } catch (Exception e) {
            WVLog.error("WVCore", "UCCore init fail " + e.getMessage());
        }

        return host;
    }

    /**
     * Returns "0" in the main process, otherwise the part after "package:"; for example
     * "com.example.app:web" gives "web". An empty rest throws RuntimeException, which
     * startUcCore's catch turns into an init failure.
     */
    private String getProcessSuffix() {
        if (isMainProcess()) {
            return "0";
        } else {
            String name = ProcessUtils.getProcessName(AppContext.application);
            String processSuffix = name.substring(AppContext.application.getPackageName().length() + 1);
            if (processSuffix == null || processSuffix.length() <= 0) {
                throw new RuntimeException(String.format("%s getMultiProcessPrivateDataDirectorySuffix failure!" +
                        "Subprocess name: %s illegal.", "WVCore", ProcessUtils.getProcessName(AppContext.application)));
            }
            return processSuffix;
        }
    }

    /**
     * 下载内核方式UC集成方式
     */
    private UcCoreLoader initUcLibByDownload(Context context) {
        UcCoreLoader host;
        setupUcParams(null);
        host = UcCoreManager.setupLoader("CONTEXT", context.getApplicationContext())
                .setup("dlChecker", new CoreDownloadCallable())
                .setup("ucmUpdUrl", corePath)
                .addCallback("updateProgress", new DownloadProgressCallback());
        return host;
    }

    /**
     * 按集成方式初始化并启动UC内核
     */
    private boolean startUcCore(String[] ucKeys, final Context context, Object[] logConfig) {
        UcLoaderBase host = null;
        CoreConfig coreConfig = CoreConfig.getInstance();
        boolean isDebug = TextUtils.equals("true", coreConfig.debuggable);
        if (isCoreFileExists(context)) {
            if (TextUtils.equals("thick", coreConfig.integrationType)) {
                WVLog.info("WVCore", "当前内置厚集成、" + (isDebug ? "" : "不") + "可调试内核");
                host = initUcLibByThick7z(context);
            } else if (TextUtils.equals("thin", coreConfig.integrationType)) {
                WVLog.info("WVCore", "当前内置薄集成、" + (isDebug ? "" : "不") + "可调试内核");
                host = initUcLibBy7z(context);
            } else {
                WVLog.info("WVCore", "当前内置海外薄集成、" + (isDebug ? "" : "不") + "可调试内核");
                host = initUcLibBy7z(context);
            }
        } else if (isExternalDexExists(context)) {
            host = initUcLibByExternalDex(context);
            WVLog.info("WVCore", "当前内置外部解压内核");
        } else {
            host = initUcLibByDownload(context);
            if (TextUtils.equals("thick", coreConfig.integrationType)) {
                WVLog.info("WVCore", "当前下载厚集成、" + (isDebug ? "" : "不") + "可调试内核");
            } else if (TextUtils.equals("thin", coreConfig.integrationType)) {
                WVLog.info("WVCore", "当前下载薄集成、" + (isDebug ? "" : "不") + "可调试内核");
            } else {
                WVLog.info("WVCore", "当前下载海外薄集成、" + (isDebug ? "" : "不") + "可调试内核");
            }
            WVLog.info("WVCore", "下载内核地址：" + corePath);
        }
        // Both 7z paths return null when their setup throws; a bare loader keeps the shared setup
        // below from failing on null.
        if (host == null) {
            host = UcCoreManager.setupLoader("CONTEXT", context.getApplicationContext());
        }

        // Multi-process values come from setupMultiProcessPolicy, which loadUcCore runs just
        // before this method.
        try {
            UcCoreLoader loader = (UcCoreLoader) host.setup("webview_multi_process", webMultiPolicy)
                    .setup("gpu_process_mode", gpuMultiPolicy)
                    .setup("webview_multi_process_fallback_timeout", ConfigManager.getInstance().getConfig().multiProcessFallbackTimeout)
                    .setup("webview_multi_process_enable_service_speedup", ConfigManager.getInstance().getConfig().multiProcessServiceSpeedup)
                    .setup("ucm_multi_process_startup_timeout", ConfigManager.getInstance().getConfig().multiProcessStartupTimeout)
                    .setup("provided_keys", ucKeys)
                    .setup("VIDEO_AC", true)
                    .setup("AC", true)
                    .setup("core_ver_excludes", ConfigManager.getInstance().getConfig().coreVersionExcludes)
                    .setup("MULTI_CORE_TYPE", true)
                    .setup("SYSTEM_WEBVIEW", systemWebView)
                    .setup("WEBVIEW_POLICY", 2)
                    .setup("loadPolicy", "SPECIFIED_ONLY")
                    .setup("VERIFY_POLICY", 0)
                    .setup("delete_core", 0)
                    .setup("log_conf", logConfig)
                    .setup("wait_fallback_sys", 4000)
                    .setup("ucPlayer", ConfigManager.getInstance().getConfig().ucPlayer)
                    .setup("skip_old_extra_kernel", ConfigManager.getInstance().getConfig().skipOldExtraKernel)
                    .setup("sdk_international_env", EnvConfigManager.getInstance().getEnvConfig().internationalEnv)
                    .setup("startup_policy", ConfigManager.getInstance().getConfig().startupPolicy)
                    .setup("PRIVATE_DATA_DIRECTORY_SUFFIX", getProcessSuffix())
                    .addCallback("exception", new ExceptionCallback())
                    .addCallback("success", new CorePreparedCallback(System.currentTimeMillis()))
                    .addCallback("switch", new CoreSwitchCallback());
            loader.start();
            loader.commit();
            return true;
        } catch (Throwable throwable) {
            // A failure to build or start the loader clears initSucceeded and notifies listeners;
            // the caller stores the false in initSucceeded again.
            notifyInitFailed();
            return false;
        }
    }

    /**
     * True when the built-in 7z archive at UcCoreFilePath's path exists; startUcCore uses this to
     * prefer built-in integration.
     */
    boolean isCoreFileExists(Context context) {
        String strZip = UcCoreFilePath.getInstance().getCore7zFilePath(context);
        return new File(strZip).exists();
    }

    boolean isInitStarted() {
        return initStarted.get();
    }

    /**
     * Ready means a switch was seen and the SDK still reports core type 3 at the time of the call.
     */
    boolean isUcCoreReady() {
        return coreSwitched.get() && UcSdk.getCoreType() == 3;
    }

    /**
     * False for a null context or an empty path, before any file check is made.
     */
    boolean isExternalDexExists(Context context) {
        if (context == null || TextUtils.isEmpty(CoreWrapper.getInstance().getExternalDexPath())) {
            return false;
        }
        return new File(CoreWrapper.getInstance().getExternalDexPath()).exists();
    }

    void setStartupFlag(boolean startup) {
        this.startupFlag = startup;
    }

    /**
     * Sets the UcServiceWorkerClient once; the flag is set even when ServiceWorkerManager returns
     * null, so a null manager is not retried.
     */
    void setServiceWorkerClient() {
        if (!serviceWorkerSet) {
            try {
                WVLog.debug("WVCore", "start to set ServiceWorker client");
                ServiceWorkerManager serviceWorkerManager = ServiceWorkerManager.getInstance();
                if(serviceWorkerManager != null)
                    serviceWorkerManager.setClient(new UcServiceWorkerClient());
                serviceWorkerSet = true;
            } catch (Throwable throwable) {
                serviceWorkerSet = false;
                WVLog.warn("WVCore", "failed to set ServiceWorker client");
            }
        }
    }

    /**
     * -1 until a load error or a successful switch sets it.
     */
    int getCoreErrorCode() {
        return coreErrorCode;
    }

    /**
     * Marks the load state 2 only from the initial -1, so a state of 0 or 1 set by
     * initUcLibByThick7z is kept; initUCCore then decides whether to load.
     */
    boolean initUcCoreIfNeeded(Context context) {
        if (coreLoadState == -1) {
            coreLoadState = 2;
        }
        return initUCCore(context);
    }
}
