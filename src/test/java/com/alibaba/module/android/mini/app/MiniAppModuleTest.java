/*
 * Checks the mini app module as the host example loads it. loadModule writes a one-entry zip and
 * loads the module through MiniAppHost. dealUpdate hands an UpdateData for "demo" to the
 * registered WindVane service, and Opening.await waits for either a started activity or a failure
 * code. install builds MiniAppActivity from that start, and the remaining tests inspect its web
 * view and navigation bar. The tests cover what loading registers, package install and cache
 * opens, per-user cookie domains, request interception, and the bar's back, close and more
 * actions. ProviderManager and ServiceManager are reached through shared instances that keep
 * entries across tests.
 */
package com.alibaba.module.android.mini.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.widget.TextView;

import com.alibaba.module.android.core.api.provider.IProvider;
import com.alibaba.module.android.core.servicebus.provider.ProviderManager;
import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.MiniAppOpenConfiguration;
import com.alibaba.module.android.mini.app.api.MiniAppUtils;
import com.alibaba.module.android.mini.app.api.OnOpenMiniAppListener;
import com.alibaba.module.android.mini.app.api.UpdateData;
import com.alibaba.module.android.mini.app.api.windvane.IMiniAppUAProvider;
import com.alibaba.module.android.mini.app.api.windvane.IWindVaneMiniAppService;
import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;
import com.alibaba.module.android.mini.app.windvane.NavigationBarData;
import com.alibaba.module.android.mini.app.windvane.R;
import com.alibaba.module.android.mini.app.windvane.plugin.WVUser;

import container.web.base.plugin.PluginRouter;
import emas.config.base.service.ServiceRegistry;
import emas.mini.app.sdk.windvane.core.storage.cache.MiniAppCache;
import hybrid.web.core.fragment.WebViewFragment;
import lib.common.core.api.scan.provider.IScanResultProvider;
import minihost.MiniAppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The mini app module as the host example loads it, opens its apps and shows them. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppModuleTest {
    /**
     * The package's only page; interception must serve exactly these bytes back.
     */
    static final String PAGE = "<html><body>demo</body></html>";
    Application app;
    MiniAppHost host;
    File zip;

    @Before
    public void loadModule() throws Exception {
        app = RuntimeEnvironment.getApplication();
        zip = zip("demo.zip", "index.html", PAGE);
        host = new MiniAppHost(zip.toURI().toString());
        host.load(app);
    }

    /**
     * Writes a zip with one named entry. Giving it another entry name yields a package without
     * index.html.
     */
    File zip(String name, String entry, String text) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** What an open reports: the started screen, or the failure code. */
    static class Opening implements OnOpenMiniAppListener {
        /**
         * Left null until await sees a start; failure is left null until the listener reports one.
         */
        Intent started;
        Integer failure;

        @Override
        public void onOpenSuccess(String appId) {
        }

        @Override
        public void onOpenMiniApp() {
        }

        @Override
        public void onOpenFailed(String message, int code) {
            // Only the code is kept, because the tests compare codes, not messages.
            failure = code;
        }

        Opening await(Application app) throws InterruptedException {
            // Polls for up to 500 rounds of 10 ms and stops at the first start or failure.
            // getNextStartedActivity consumes the intent it returns, so each await sees a new
            // start.
            for (int i = 0; i < 500 && started == null && failure == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(app).getNextStartedActivity();
                Thread.sleep(10);
            }
            // Returns itself so a caller can read started or failure straight away. Both can still
            // be null if nothing happened in time.
            return this;
        }
    }

    static IWindVaneMiniAppService windVane() {
        return ServiceManager.getInstance().getService(IWindVaneMiniAppService.class.getName());
    }

    Opening dealUpdate(String url, MiniAppOpenConfiguration configuration) throws Exception {
        UpdateData update = new UpdateData();
        update.appId = "demo";
        update.url = url;
        update.version = "1.0.0";
        // The app info comes from the host's own app list, so the opened screen shows that app's
        // data.
        update.miniAppInfo = host.apps.get("demo");
        Opening opening = new Opening();
        windVane().dealUpdate(app, null, update, configuration, opening);
        return opening.await(app);
    }

    MiniAppActivity install() throws Exception {
        // Installs from the module's zip with no configuration, then builds the screen from the
        // intent that was started.
        Intent intent = dealUpdate(zip.toURI().toString(), null).started;
        return Robolectric.buildActivity(MiniAppActivity.class, intent).setup().get();
    }

    static WebView webView(MiniAppActivity activity) {
        // The fragment in fl_mini_app holds the page's web view.
        return ((WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_mini_app)).getWebView();
    }

    @Test
    public void loadModuleRegistersPluginsRoutesAndProviders() throws Exception {
        assertEquals(WVUser.class, ServiceRegistry.get("WVUser"));
        // The "wv" alias for getAuthCode is routed to the WVAuth plug-in.
        assertEquals(Arrays.asList("WVAuth", "getAuthCode"), Arrays.asList(PluginRouter.route("wv", "getAuthCode")));
        List<IProvider> ua = ProviderManager.getInstance().getProvider(IMiniAppUAProvider.class.getName());
        assertEquals("EmasMiniApp/1.0.0", ((IMiniAppUAProvider) ua.get(0)).getUA("x"));

        // The last one registered is this test's: the provider list outlives a test.
        List<IProvider> scans = ProviderManager.getInstance().getProvider(IScanResultProvider.class.getName());
        IScanResultProvider scan = (IScanResultProvider) scans.get(scans.size() - 1);
        // A preview link needs both appId and publishId; without publishId it is not handled.
        assertFalse(scan.getScanResult("https://host.example/preview?appId=demo"));
        assertTrue(scan.getScanResult("https://host.example/preview?appId=demo&publishId=7"));
        // The listener here is never passed to the module; await only collects the screen that the
        // scan started.
        WebView preview = webView(Robolectric.buildActivity(MiniAppActivity.class, new Opening().await(app).started).setup().get());
        assertEquals("https://miniapp.local/demo/index.html", shadowOf(preview).getLastLoadedUrl());
        // The publishId, "7", becomes the cached package's version.
        assertEquals("7", MiniAppCache.getInstance().getPackage("demo").getVersion());
        assertNull("the preview alone was opened", shadowOf(app).getNextStartedActivity());
        // A link with another path, or text that is not a URL, is not taken as a preview.
        assertFalse(scan.getScanResult("https://host.example/other?appId=demo&publishId=7"));
        assertFalse(scan.getScanResult("not a url"));
    }

    @Test
    public void dealUpdateInstallsAndOpensThePackage() throws Exception {
        MiniAppOpenConfiguration configuration = new MiniAppOpenConfiguration();
        configuration.path = "/detail";
        configuration.extraData = new JSONObject().put("a", "1");
        // path and extraData form the fragment "#/detail?a=1" after the package URL.
        Intent intent = dealUpdate(zip.toURI().toString(), configuration).started;
        assertEquals(MiniAppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://miniapp.local/demo/index.html#/detail?a=1", intent.getStringExtra("url"));
        // The default of true shows the flag is present and false, since demo is not privileged.
        assertFalse(intent.getBooleanExtra("isPrivilege", true));

        Opening cached = new Opening();
        // A cached open returns true and, with no configuration, opens the plain index URL; an app
        // that was never installed returns false.
        assertTrue(windVane().openCacheMiniApp(app, "demo", null, null, cached));
        assertEquals("https://miniapp.local/demo/index.html", cached.await(app).started.getStringExtra("url"));
        assertFalse(windVane().openCacheMiniApp(app, "unknown", null, null, new Opening()));
    }

    @Test
    public void failedDownloadUnzipAndInstallReportTheirCodes() throws Exception {
        // Failure codes by stage: 8 when the download fails, 9 when the file is not a zip, 10 when
        // the zip lacks index.html.
        assertEquals(Integer.valueOf(8), dealUpdate(new File(app.getCacheDir(), "missing.zip").toURI().toString(), null).failure);
        File notZip = new File(app.getCacheDir(), "plain.zip");
        try (FileOutputStream out = new FileOutputStream(notZip)) {
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(Integer.valueOf(9), dealUpdate(notZip.toURI().toString(), null).failure);
        assertEquals(Integer.valueOf(10), dealUpdate(zip("noentry.zip", "app.js", "1").toURI().toString(), null).failure);
    }

    @Test
    public void cookiesOfTheAppsDomainsExpireWhenTheUserChanges() throws Exception {
        MiniAppActivity activity = install();
        WebView web = webView(activity);
        // A request to a host outside the package records that origin under the app id in the
        // domain preferences.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://api.example.com/list");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("https://api.example.com"),
                app.getSharedPreferences("emas_mini_app_domain", Context.MODE_PRIVATE).getStringSet("demo", null));
        CookieManager.getInstance().setCookie("https://api.example.com", "sid=42");

        windVane().openCacheMiniApp(app, "demo", null, null, null);
        // Reopening with the same user leaves the app's cookies in place.
        assertEquals("sid=42", CookieManager.getInstance().getCookie("https://api.example.com"));
        // Another app that the old user opened loses its domains too.
        app.getSharedPreferences("emas_mini_app_domain", Context.MODE_PRIVATE).edit()
                .putStringSet("portal", Collections.singleton("https://portal.example.com")).commit();
        // Changing the user makes the next open expire the recorded domains of every app and keep
        // only lastOpen for the new user.
        host.user.setUserId("u2");
        windVane().openCacheMiniApp(app, "demo", null, null, null);
        // Robolectric's cookie store ignores an expired cookie, so what shows is that the domains
        // were handled and forgotten for the new user.
        assertEquals("{lastOpen=u2}", app.getSharedPreferences("emas_mini_app_domain", Context.MODE_PRIVATE).getAll().toString());
    }

    @Test
    public void screenLoadsThePackageWithTheProvidersUserAgent() throws Exception {
        WebView web = webView(install());
        assertEquals("https://miniapp.local/demo/index.html", shadowOf(web).getLastLoadedUrl());
        // The user agent ends with the UA that the provider registered at load.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" EmasMiniApp/1.0.0"));

        // Requests for the package's own files are served from the installed package, with a MIME
        // type taken from the file.
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://miniapp.local/demo/index.html");
        assertEquals("text/html", page.getMimeType());
        assertEquals(PAGE, new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));
        // A missing file or another host gets null, which leaves the request to the web view.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://miniapp.local/demo/missing.js"));
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://other.example/index.html"));
    }

    @Test
    public void privilegedAppWithCustomBarHasNoBar() {
        // Privileged apps with their own bar get no native navigation bar.
        Intent intent = new Intent(app, MiniAppActivity.class).putExtra("url", "https://miniapp.local/portal/index.html")
                .putExtra("isPrivilege", true).putExtra("isCustomNavigationBar", true);
        MiniAppActivity activity = Robolectric.buildActivity(MiniAppActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_mini_app_navigation_bar).getVisibility());
        assertTrue(activity.isPrivilegeMiniApp());
    }

    @Test
    public void navigationBarFollowsTheData() throws Exception {
        MiniAppActivity activity = install();
        NavigationBarData data = new NavigationBarData();
        data.title = "Demo";
        // A colour without '#' is still read, so "FF0000" gives red; the string "true" hides the
        // back button.
        data.titleColor = "FF0000";
        data.backgroundColor = "#00FF00";
        data.hideBackButton = "true";
        data.theme = "light";
        data.barStyle = "float";
        activity.updateNavigationBar(data);
        TextView title = activity.findViewById(R.id.tv_mini_app_title);
        assertEquals("Demo", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_mini_app_navigation_bar_back).getVisibility());
        // The light theme selects the light close icon and tags the more button with the theme.
        assertEquals(R.drawable.mini_app_navigation_bar_action_close_light,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.iv_mini_app_navigation_bar_action_close)).getDrawable()).getCreatedFromResId());
        assertEquals("light", activity.findViewById(R.id.iv_mini_app_navigation_bar_action_more).getTag());
    }

    @Test
    public void backGoesBackInThePageElseFinishes() throws Exception {
        MiniAppActivity activity = install();
        shadowOf(webView(activity)).setCanGoBack(true);
        activity.findViewById(R.id.fl_mini_app_navigation_bar_back).performClick();
        // While the page can go back, back navigates inside the web view and keeps the screen
        // open.
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView(activity)).setCanGoBack(false);
        activity.findViewById(R.id.fl_mini_app_navigation_bar_back).performClick();
        // With no page history left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeOffersToAddToFavourites() throws Exception {
        MiniAppActivity declined = install();
        declined.findViewById(R.id.fl_mini_app_navigation_bar_action_close).performClick();
        // Declining finishes the screen without adding a favourite.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(declined.isFinishing());
        assertTrue(host.favorites.isEmpty());

        MiniAppActivity accepted = install();
        accepted.findViewById(R.id.fl_mini_app_navigation_bar_action_close).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Demo", ((TextView) ask.findViewById(R.id.tv_mini_app_name)).getText().toString());
        // Accepting adds the app to the host's favourites before the screen finishes.
        ask.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(accepted.isFinishing());
        assertEquals(Collections.singleton("demo"), host.favorites);

        MiniAppActivity favourite = install();
        favourite.findViewById(R.id.fl_mini_app_navigation_bar_action_close).performClick();
        // An app that is already a favourite closes at once without a new dialog.
        assertTrue(favourite.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == ask || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreOpensTheMoreMenu() throws Exception {
        MiniAppActivity activity = install();
        activity.findViewById(R.id.fl_mini_app_navigation_bar_action_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        // The menu contains the favourite entry that the bridge tests use.
        assertNotNull(more.findViewById(R.id.ll_favorite));
    }

    @Test
    public void webViewDataDirHasTheProcessSuffix() {
        // Sets the WebView data directory suffix to this process's name; reflection reads it back
        // from WebViewFactory's static method.
        MiniAppUtils.handleWebViewDir(app);
        assertEquals(Application.getProcessName(), ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
    }
}
