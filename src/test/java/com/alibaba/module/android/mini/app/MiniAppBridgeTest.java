/*
 * Drives the mini app's JS bridge plug-ins the way a page calls them. loadModule zips a one-page
 * package into the cache and loads it through the host example. open asks the registered
 * IMiniAppService to open an app and builds MiniAppActivity from the started intent, and send
 * invokes the WebView's JavaScript interface with a fresh call id. Answers come back as evaluated
 * script of the form callback("id", success, json): answer polls for the script carrying its id,
 * and parse splits it with the ANSWER pattern. Several tests replace or unregister services on
 * ServiceManager's shared instance, so they depend on the module being loaded anew before each
 * test.
 */
package com.alibaba.module.android.mini.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IMiniAppService;
import com.alibaba.module.android.mini.app.api.IMiniAppUserAuthService;
import com.alibaba.module.android.mini.app.api.IUserInfoService;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppByCategoryListener;
import com.alibaba.module.android.mini.app.windvane.IGenerateQRCode;
import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;
import com.alibaba.module.android.mini.app.windvane.R;
import com.alibaba.module.android.mini.app.windvane.authorize.AuthorizationManagement;

import hybrid.web.core.fragment.WebViewFragment;
import hybrid.web.core.view.BridgeWebView;
import minihost.MiniAppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The JS bridge plug-ins as a page calls them inside MiniAppActivity, opened by the host example. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppBridgeTest {
    /**
     * Static, so ids stay distinct across test methods too; send pre-increments it, which makes
     * the first id "1".
     */
    static int calls;
    /**
     * Group 1 is the call id, group 2 the success flag and group 3 the JSON. For example,
     * callback("4", true, {"a":1}) gives id 4, true and {"a":1}; the trailing $ makes group 3 run
     * to the final parenthesis.
     */
    private static final Pattern ANSWER = Pattern.compile("callback\\(\"(.*?)\", (true|false), (.*)\\)$");
    Application app;
    MiniAppHost host;

    @Before
    public void loadModule() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The package holds only index.html, the entry that the install checks require.
        File zip = new File(app.getCacheDir(), "app.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html></html>".getBytes(StandardCharsets.UTF_8));
        }
        // The host is built from a file URI, so the package "download" reads this local zip.
        host = new MiniAppHost(zip.toURI().toString());
        host.load(app);
    }

    static void idle() {
        // Runs everything queued on the main looper, so posted UI work and bridge answers are
        // delivered before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the host's mini app as a user would and returns its screen. */
    MiniAppActivity open(String appId) throws Exception {
        List<Intent> started = new ArrayList<>();
        ServiceManager.getInstance().<IMiniAppService>getService(IMiniAppService.class.getName())
                .openMiniApp(app, appId, null, new MiniAppModuleTest.Opening());
        // Opening may finish off the main thread, so the loop alternates draining the main looper
        // with 10 ms sleeps, for at most 500 rounds, until an activity start appears. If none
        // appears, get(0) fails the test.
        for (int i = 0; i < 500 && started.isEmpty(); i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                started.add(intent);
            }
            Thread.sleep(10);
        }
        return Robolectric.buildActivity(MiniAppActivity.class, started.get(0)).setup().get();
    }

    static BridgeWebView web(MiniAppActivity activity) {
        // The page's web view lives in the fragment held by the fl_mini_app container.
        return (BridgeWebView) ((WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_mini_app)).getWebView();
    }

    /** What the page got back. */
    static class Answer {
        boolean success;
        JSONObject result;

        String get(String key) {
            // optString returns an empty string for a missing key, so assertions on absent fields
            // fail by comparison rather than by an exception.
            return result.optString(key);
        }
    }

    /** Calls the bridge as the page does; returns the call's id. */
    static String send(MiniAppActivity activity, String service, String action, String params) {
        String id = String.valueOf(++calls);
        ((BridgeWebView.JsInterface) shadowOf(web(activity)).getJavascriptInterface(BridgeWebView.JS_INTERFACE)).call(service, action, params, id);
        // Draining the looper straight after the call lets answers that the plug-in posts
        // synchronously land before the id is returned.
        idle();
        return id;
    }

    /** Calls the bridge as the page does; the answer, once it is there. */
    static Answer call(MiniAppActivity activity, String service, String action, String params) throws Exception {
        return answer(web(activity), send(activity, service, action, params));
    }

    /** The answer to the call, once the page has it. */
    static Answer answer(BridgeWebView web, String id) throws Exception {
        // Polls up to 300 times, 10 ms apart, until the last evaluated script mentions this id.
        // String.valueOf turns a null script into "null", so the check cannot throw. On timeout,
        // parse reads whatever script came last.
        for (int i = 0; i < 300 && !String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("callback(\"" + id + "\""); i++) {
            Thread.sleep(10);
            idle();
        }
        return parse(web);
    }

    static Answer parse(BridgeWebView web) throws Exception {
        Matcher m = ANSWER.matcher(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()));
        // No callback script has been evaluated yet, or the last script is something else, such as
        // an event.
        if (!m.find()) {
            return null;
        }
        Answer answer = new Answer();
        // Group 2 can only be "true" or "false", as the pattern allows nothing else.
        answer.success = Boolean.parseBoolean(m.group(2));
        answer.result = new JSONObject(m.group(3));
        return answer;
    }

    static String text(Dialog dialog, int id) {
        // Reads a dialog's text by view id, for dialogs whose views the test checks.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void miniAppClosesAndNavigatesToAnother() throws Exception {
        MiniAppActivity demo = open("demo");
        BridgeWebView web = web(demo);
        // The "wv" service name is routed to the same handler as WVMiniApp, as the later calls
        // show.
        Answer opened = call(demo, "wv", "navigateToMiniApp", "{\"appId\":\"portal\",\"path\":\"/p\",\"extraData\":{\"x\":\"1\"}}");
        assertTrue(opened.success);
        // path and extraData are appended to the target's package URL as the fragment "#/p?x=1".
        assertEquals("https://miniapp.local/portal/index.html#/p?x=1", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        ProgressBar loading = (ProgressBar) web.getChildAt(0);
        // The web view's first child is the progress bar; it is expected to be hidden again once
        // navigation has finished.
        assertEquals("shown, then hidden", View.GONE, loading.getVisibility());

        // The error codes run in order of failure: 11 when appId is missing, 12 (detail 1) when
        // the app is unknown, and 13 once no IMiniAppService is registered.
        assertEquals("11", call(demo, "WVMiniApp", "navigateToMiniApp", "{}").get("errorCode"));
        Answer failed = call(demo, "WVMiniApp", "navigateToMiniApp", "{\"appId\":\"unknown\"}");
        assertEquals("12", failed.get("errorCode"));
        assertEquals("1", failed.get("detailErrorCode"));
        ServiceManager.getInstance().unRegisterService(IMiniAppService.class.getName());
        assertEquals("13", call(demo, "WVMiniApp", "navigateToMiniApp", "{\"appId\":\"portal\"}").get("errorCode"));

        // close answers success and finishes the activity.
        assertTrue(call(demo, "WVMiniApp", "close", "").success);
        assertTrue(demo.isFinishing());
        // An action that the plug-in does not handle is answered with HY_NO_HANDLER.
        assertEquals("HY_NO_HANDLER", call(demo, "WVMiniApp", "jump", "").get("ret"));
    }

    @Test
    public void userInfoNeedsConsentKeptPerUserAndApp() throws Exception {
        MiniAppActivity demo = open("demo");
        BridgeWebView web = web(demo);
        // Only the call is sent here, because the answer waits for the user's choice in the
        // consent dialog.
        String id = send(demo, "WVUser", "getUserInfo", "");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Ann", text(ask, R.id.tv_mini_app_user_name));
        assertEquals("ann@example.com", text(ask, R.id.tv_mini_app_user_account));
        assertNotNull(((ImageView) ask.findViewById(R.id.iv_mini_app_user_icon)).getDrawable());
        // Declining answers "cancel" and records no consent.
        ask.findViewById(R.id.btn_no).performClick();
        assertEquals("cancel", answer(web, id).get("msg"));
        assertFalse(AuthorizationManagement.getInstance(app).isAuthorized("user_info", "u1", "demo"));

        id = send(demo, "WVUser", "getUserInfo", "");
        // Accepting answers with the host's token and stores consent. The three checks below show
        // it is kept per scope, user and app.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Answer allowed = answer(web, id);
        assertEquals("token-u1", allowed.get("token"));
        assertTrue(AuthorizationManagement.getInstance(app).isAuthorized("user_info", "u1", "demo"));
        assertFalse(AuthorizationManagement.getInstance(app).isAuthorized("user_info", "u1", "portal"));
        assertFalse(AuthorizationManagement.getInstance(app).isAuthorized("location", "u1", "demo"));

        // With consent stored, a repeat call answers at once, and the latest dialog stays the
        // earlier one.
        Dialog shown = ShadowDialog.getLatestDialog();
        Answer again = call(demo, "WVUser", "getUserInfo", "");
        assertEquals("ann@example.com", again.get("account"));
        assertEquals("Ann", again.get("nickName"));
        assertTrue("no new dialog", ShadowDialog.getLatestDialog() == shown);

        // Checks run from the inside out: a missing user gives "not login", a missing service
        // gives "not register", and a page whose URL belongs to no mini app package gives "code is
        // empty".
        host.user = null;
        assertEquals("not login", call(demo, "WVUser", "getUserInfo", "").get("msg"));
        ServiceManager.getInstance().unRegisterService(IUserInfoService.class.getName());
        assertEquals("IUserInfoService not register", call(demo, "WVUser", "getUserInfo", "").get("msg"));
        MiniAppActivity page = Robolectric.buildActivity(MiniAppActivity.class,
                new Intent(app, MiniAppActivity.class).putExtra("url", "https://other.example/")).setup().get();
        assertEquals("mini app code is empty", call(page, "WVUser", "getUserInfo", "").get("msg"));
    }

    @Test
    public void authCodeComesFromTheHostOffTheUiThread() throws Exception {
        MiniAppActivity demo = open("demo");
        List<Boolean> onUiThread = new ArrayList<>();
        // Keeps the host's service so the wrapper can record the calling thread and then delegate.
        IMiniAppUserAuthService hostAuth = ServiceManager.getInstance().getService(IMiniAppUserAuthService.class.getName());
        ServiceManager.getInstance().registerService(IMiniAppUserAuthService.class.getName(), (IMiniAppUserAuthService) (c, appId, scopes, callback) -> {
            onUiThread.add(Looper.myLooper() == Looper.getMainLooper());
            hostAuth.getAuthCode(c, appId, scopes, callback);
        });
        // Of the two scopes requested, the host grants auth_user and refuses auth_pay. A partial
        // grant still answers with a code, listing refused scopes with their reasons.
        Answer granted = call(demo, "wv", "getAuthCode", "{\"scopes\":[\"auth_user\",\"auth_pay\"]}");
        // One entry, false: the service ran once, and not on the main thread.
        assertEquals(List.of(false), onUiThread);
        assertEquals("code-demo-u1", granted.get("authCode"));
        assertEquals("[\"auth_user\"]", granted.result.getJSONArray("authSuccessScopes").toString());
        assertEquals("not granted", granted.result.getJSONObject("authErrorScopes").getString("auth_pay"));
        // When every requested scope is refused, the answer is a failure.
        assertFalse(call(demo, "WVAuth", "getAuthCode", "{\"scopes\":[\"auth_pay\"]}").success);
        host.user = null;
        Answer signedOut = call(demo, "WVAuth", "getAuthCode", "{\"scopes\":[\"auth_user\"]}");
        assertFalse(signedOut.success);
        assertEquals("not signed in", signedOut.result.getJSONObject("authErrorScopes").getString("auth_user"));

        // An empty scope list and a missing service both give HY_PARAM_ERR, while malformed JSON
        // is named as such.
        assertEquals("HY_PARAM_ERR", call(demo, "WVAuth", "getAuthCode", "{\"scopes\":[]}").get("ret"));
        assertEquals("json is illegal", call(demo, "WVAuth", "getAuthCode", "{").get("msg"));
        ServiceManager.getInstance().unRegisterService(IMiniAppUserAuthService.class.getName());
        assertEquals("HY_PARAM_ERR", call(demo, "WVAuth", "getAuthCode", "{\"scopes\":[\"auth_user\"]}").get("ret"));
    }

    @Test
    public void confirmDialogAnswersTheChoice() throws Exception {
        MiniAppActivity demo = open("demo");
        BridgeWebView web = web(demo);
        // The content is shown as the dialog's description, and the choice decides whether the
        // answer is a success.
        String id = send(demo, "WVDialog", "showConfirmDialog", "{\"content\":\"Share your location?\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Share your location?", text(dialog, R.id.tv_authorize_desc));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(answer(web, id).success);

        id = send(demo, "WVDialog", "showConfirmDialog", "{\"content\":\"Again?\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(answer(web, id).success);
        // Without content no dialog is needed, and the call is refused as a parameter error.
        assertEquals("HY_PARAM_ERR", call(demo, "WVDialog", "showConfirmDialog", "{}").get("ret"));
    }

    @Test
    public void datePickerOpensOnTheDateAndAnswersAOneBasedMonth() throws Exception {
        MiniAppActivity demo = open("demo");
        BridgeWebView web = web(demo);
        // Months in the params are one-based, so month 3 opens the picker on Calendar.MARCH (value
        // 2); the min and max months map the same way to JANUARY and DECEMBER.
        String id = send(demo, "WVUIDatePicker", "show", "{\"year\":2024,\"month\":3,\"dayOfMonth\":15,"
                + "\"minYear\":2024,\"minMonth\":1,\"minDayOfMonth\":1,\"maxYear\":2024,\"maxMonth\":12,\"maxDayOfMonth\":31}");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(Calendar.MARCH, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(picker.getMinDate());
        assertEquals(Calendar.JANUARY, min.get(Calendar.MONTH));
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(picker.getMaxDate());
        assertEquals(Calendar.DECEMBER, max.get(Calendar.MONTH));

        // Calendar.JUNE is 5, and the answer below reports it as "6", converted back to one-based.
        dialog.updateDate(2024, Calendar.JUNE, 2);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Answer picked = answer(web, id);
        assertEquals("6", picked.get("month"));
        assertEquals("2", picked.get("dayOfMonth"));
    }

    @Test
    public void navigationBarUpdatesAndTellsItsHeight() throws Exception {
        MiniAppActivity demo = open("demo");
        // The title in the params becomes the navigation bar's title text.
        assertTrue(call(demo, "WVNavigationBar", "update", "{\"title\":\"Shop\"}").success);
        assertEquals("Shop", ((TextView) demo.findViewById(R.id.tv_mini_app_title)).getText().toString());
        // Params that are not JSON are refused as a parameter error.
        assertEquals("HY_PARAM_ERR", call(demo, "WVNavigationBar", "update", "not json").get("ret"));

        Answer height = call(demo, "WVNavigationBar", "getHeight", "");
        // The height comes from the activity's navigation bar, and the screen width from the
        // display metrics.
        assertEquals(demo.getNavigationBarHeight(), height.result.getInt("height"));
        assertEquals(demo.getResources().getDisplayMetrics().widthPixels, height.result.getInt("screenWidth"));
        assertTrue(height.result.has("screenHeight") && height.result.has("actionBarHeight"));
    }

    @Test
    public void queriesAreForPrivilegedAppsOnly() throws Exception {
        MiniAppActivity portal = open("portal");
        // Portal may query, so the keyword "dem" finds demo as the first result.
        Answer found = call(portal, "wv", "queryMiniApps", "{\"keyword\":\"dem\"}");
        assertEquals("demo", found.result.getJSONArray("result").getJSONObject(0).getString("appId"));
        assertEquals(2, call(portal, "wv", "queryMiniAppCategories", "").result.getJSONArray("result").length());
        Answer inCategory = call(portal, "wv", "queryMiniAppsInCategory", "{\"categoryId\":\"2\"}");
        assertEquals("portal", inCategory.result.getJSONArray("result").getJSONObject(0).getString("appId"));
        // A missing keyword or categoryId answers 11, as for navigation.
        assertEquals("11", call(portal, "wv", "queryMiniApps", "{}").get("errorCode"));
        assertEquals("11", call(portal, "wv", "queryMiniAppsInCategory", "{}").get("errorCode"));

        MiniAppActivity demo = open("demo");
        // Demo is refused with 14, the code for an app that may not query.
        assertEquals("14", call(demo, "wv", "queryMiniApps", "{\"keyword\":\"dem\"}").get("errorCode"));
        ServiceManager.getInstance().unRegisterService(IMiniAppService.class.getName());
        // With no service left, even the portal gets 13.
        assertEquals("13", call(portal, "wv", "queryMiniApps", "{\"keyword\":\"dem\"}").get("errorCode"));
    }

    @Test
    public void queryFailureCarriesTheDetailCode() throws Exception {
        MiniAppActivity portal = open("portal");
        // A proxy stands in for the service: whatever method is called, it fails through the
        // listener found as the third argument with code 5, and it returns null.
        ServiceManager.getInstance().registerService(IMiniAppService.class.getName(), Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IMiniAppService.class}, (proxy, method, args) -> {
                    ((OnQueryMiniAppByCategoryListener) args[2]).onFailed(5, "down");
                    return null;
                }));
        Answer failed = call(portal, "wv", "queryMiniAppsInCategory", "{\"categoryId\":\"2\"}");
        // The listener's code and message come through as detailErrorCode and detailErrorMsg,
        // under the general code 12.
        assertEquals("12", failed.get("errorCode"));
        assertEquals("5", failed.get("detailErrorCode"));
        assertEquals("down", failed.get("detailErrorMsg"));
    }

    @Test
    public void actionSheetShowsButtonsAndAnswersTheTap() throws Exception {
        MiniAppActivity demo = open("demo");
        BridgeWebView web = web(demo);
        // "_index" is echoed back with the tapped button, so the page can match the answer to its
        // request.
        send(demo, "WVUIActionSheet", "show", "{\"_index\":\"3\",\"buttons\":[\"Copy\",\"Share\",\"Report\"]}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        send(demo, "WVUIActionSheet", "show", "{\"_index\":\"4\",\"buttons\":[]}"); // refused: the open sheet stays as it is
        ViewGroup buttons = (ViewGroup) sheet.findViewById(R.id.ll_action_sheet);
        List<String> texts = new ArrayList<>();
        // The sheet's container holds more than the button labels, so only TextViews are read as
        // buttons.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) buttons.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(List.of("Copy", "Share", "Report"), texts);
        // The index counts every child, not only the text views; the child at 4 is the one
        // expected to answer "Report".
        buttons.getChildAt(4).performClick();
        Answer tapped = null;
        // parse sees only the most recent script, so tasks are run one at a time, up to 20, to
        // catch the answer before the event replaces it.
        for (int i = 0; i < 20 && (tapped == null || !tapped.result.has("type")); i++) {
            // The answer comes first, then the event.
            shadowOf(Looper.getMainLooper()).runOneTask();
            tapped = parse(web);
        }
        assertEquals("Report", tapped.get("type"));
        assertEquals("3", tapped.get("_index"));
        idle();
        // After the answer, the same tap is dispatched to the page as a wv.actionsheet event, and
        // the sheet closes.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("new CustomEvent(\"wv.actionsheet\""));
        assertFalse(sheet.isShowing());

        send(demo, "WVUIActionSheet", "show", "{\"buttons\":[\"One\"]}");
        Dialog older = ShadowDialog.getLatestDialog();
        send(demo, "WVUIActionSheet", "show", "{\"buttons\":[\"One\"]}");
        // Only one sheet is open at a time: showing a new one dismisses the one before.
        assertFalse("a newer sheet closes the older", older.isShowing());
        String before = shadowOf(web).getLastEvaluatedJavascript();
        // Cancel closes the sheet without evaluating any script, so the last script stays
        // unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertEquals("Cancel answers nothing", before, shadowOf(web).getLastEvaluatedJavascript());

        // Validation messages: no buttons, more than 8 buttons, empty params, and JSON that does
        // not parse.
        assertEquals("ActionSheet is empty", call(demo, "WVUIActionSheet", "show", "{\"buttons\":[]}").get("msg"));
        assertEquals("ActionSheet is too long. limit 8",
                call(demo, "WVUIActionSheet", "show", "{\"buttons\":[1,2,3,4,5,6,7,8,9]}").get("msg"));
        assertEquals("params is empty", call(demo, "WVUIActionSheet", "show", "").get("msg"));
        assertEquals("json is illegal", call(demo, "WVUIActionSheet", "show", "{").get("msg"));

        send(demo, "WVUIActionSheet", "show", "{\"buttons\":[\"One\"]}");
        // Destroying the activity dismisses a sheet that is still open.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(demo);
        assertFalse("closed with its page", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void locationIsAnsweredWhileTheIndicatorShows() throws Exception {
        MiniAppActivity demo = open("demo");
        BridgeWebView web = web(demo);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabling GPS and giving it a last known location lets the plug-in answer from that fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        ((BridgeWebView.JsInterface) shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE)).call("WVLocation", "getLocation", "", "located");
        // Running a single task leaves the request pending, so the locating icon can be seen in
        // place of the more icon.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ImageView more = demo.findViewById(R.id.iv_mini_app_navigation_bar_action_more);
        assertEquals(R.drawable.mini_app_navigation_bar_action_locating, shadowOf(more.getDrawable()).getCreatedFromResId());
        Answer answer = answer(web, "located");
        assertEquals(52.5, answer.result.getJSONObject("coords").getDouble("latitude"), 0);
        // Once answered, the more icon is restored.
        assertEquals(R.drawable.mini_app_navigation_bar_action_more, shadowOf(more.getDrawable()).getCreatedFromResId());

        // Without a last known location the call is answered as a failure.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertFalse(call(demo, "WVLocation", "getLocation", "").success);
    }

    @Test
    public void moreMenuTogglesFavouriteAboutAndQrCode() throws Exception {
        MiniAppActivity demo = open("demo");
        List<String> qrCodes = new ArrayList<>();
        // The generator only records the data it is asked to encode.
        ServiceManager.getInstance().registerService(IGenerateQRCode.class.getName(), (IGenerateQRCode) (c, data) -> qrCodes.add(data));
        demo.findViewById(R.id.fl_mini_app_navigation_bar_action_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("Demo", text(more, R.id.tv_mini_app_name));
        assertEquals("Demo in a few taps", text(more, R.id.tv_mini_app_info_slogan));
        assertEquals("The Demo mini app", text(more, R.id.tv_mini_app_info_desc));
        assertEquals("Add to favourites", text(more, R.id.btn_favorite));
        // About reveals the app's details panel inside the same dialog.
        more.findViewById(R.id.ll_about_us).performClick();
        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_mini_app_more).getVisibility());
        // Adding a favourite stores the app id on the host, shows a toast and closes the menu.
        more.findViewById(R.id.ll_favorite).performClick();
        idle();
        assertTrue(host.favorites.contains("demo"));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isShowing());

        demo.findViewById(R.id.fl_mini_app_navigation_bar_action_more).performClick();
        more = ShadowDialog.getLatestDialog();
        // The label follows the stored state, so the next press removes the app again.
        assertEquals("Remove from favourites", text(more, R.id.btn_favorite));
        more.findViewById(R.id.ll_favorite).performClick();
        idle();
        assertFalse(host.favorites.contains("demo"));
        demo.findViewById(R.id.fl_mini_app_navigation_bar_action_more).performClick();
        more = ShadowDialog.getLatestDialog();
        // The QR entry shows while a generator is registered, and it sends the app id as the data.
        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_gen_qrcode).getVisibility());
        more.findViewById(R.id.ll_gen_qrcode).performClick();
        assertEquals(List.of("demo"), qrCodes);

        ServiceManager.getInstance().unRegisterService(IGenerateQRCode.class.getName());
        demo.findViewById(R.id.fl_mini_app_navigation_bar_action_more).performClick();
        // With the generator gone, the entry is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_gen_qrcode).getVisibility());
    }

    @Test
    public void authorizeDialogShowsTheAppsInfo() throws Exception {
        MiniAppActivity demo = open("demo");
        // The confirm dialog reuses the authorize layout, so it carries the app's name, slogan and
        // description.
        send(demo, "WVDialog", "showConfirmDialog", "{\"content\":\"Go?\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Demo", text(dialog, R.id.tv_mini_app_name));
        assertEquals("Demo", text(dialog, R.id.tv_mini_app_info_name));
        assertEquals("Demo in a few taps", text(dialog, R.id.tv_mini_app_info_slogan));
        assertEquals("The Demo mini app", text(dialog, R.id.tv_mini_app_info_desc));
        dialog.findViewById(R.id.iv_mini_app_more).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_mini_app_more).getVisibility());
        dialog.findViewById(R.id.btn_mini_app_more_back).performClick();
        // Going back sets the details panel to INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ll_mini_app_more).getVisibility());
    }
}
