/*
 * Tests the service-bus registries and two app helpers under Robolectric. Each test builds a
 * manager or takes a shared one, registers entries, and checks lookup, dispatch, removal and
 * listener calls. The UI-task test uses the getInstance singletons of UITaskManager,
 * UITaskLauncher and ServiceManager, so it depends on state shared across the process. Each task
 * moves the chain on by calling executeNextTask through the registered IUITaskService. The
 * lifecycle test calls ActivityLifecycleHandler.init before it builds an activity, so that
 * switches and the top activity are tracked from the first activity onward.
 */
package com.alibaba.module.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;


import com.alibaba.module.android.core.api.app.IAppService;
import com.alibaba.module.android.core.api.provider.IProvider;
import com.alibaba.module.android.core.api.route.IRoute;
import com.alibaba.module.android.core.api.task.IUITask;
import com.alibaba.module.android.core.api.task.IUITaskService;
import com.alibaba.module.android.core.common.ActivityLifecycleHandler;
import com.alibaba.module.android.core.common.ActivityUtils;
import com.alibaba.module.android.core.common.BFStatusListener;
import com.alibaba.module.android.core.common.BFgroundSwitcher;
import com.alibaba.module.android.core.config.AppConfig;
import com.alibaba.module.android.core.servicebus.privacy.PrivacyManager;
import com.alibaba.module.android.core.servicebus.provider.ProviderManager;
import com.alibaba.module.android.core.servicebus.route.RouteManager;
import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.core.servicebus.task.UITaskLauncher;
import com.alibaba.module.android.core.servicebus.task.UITaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServiceBusTest {

    /**
     * Registered by class rather than by instance, so ServiceManager has to create it through its
     * public no-arg constructor; the fixed channel tells a created object apart from the lambda
     * registered later.
     */
    public static class ChannelService implements IAppService {
        @Override
        public String getAppChannel(Context context) {
            return "store";
        }
    }

    @Test
    public void serviceManagerCreatesFromClassPrefersInstanceAndUnregisters() {
        ServiceManager services = new ServiceManager();
        String name = IAppService.class.getName();
        // A new manager starts empty, so the lookup is null before anything is registered.
        assertNull(services.getService(name));

        // Registering a class delays creation until the first getService; the assertSame below
        // shows that this object is then cached and not rebuilt on each lookup.
        services.registerService(name, ChannelService.class);
        IAppService created = services.getService(name);
        assertEquals("store", created.getAppChannel(null));
        assertSame(created, services.getService(name));

        IAppService instance = context -> "direct";
        // An instance registered under the same name replaces the created object.
        services.registerService(name, instance);
        assertSame(instance, services.getService(name));

        // After removal the name resolves to null again; neither the class nor the instance comes
        // back.
        services.unRegisterService(name);
        assertNull(services.getService(name));
    }

    @Test
    public void providerManagerRegistersGetsAndUnregisters() {
        ProviderManager providers = new ProviderManager();
        IProvider first = new IProvider() { };
        IProvider second = new IProvider() { };
        // Providers pile up as a list per key in the order they were registered.
        providers.registerProvider("key", first);
        providers.registerProvider("key", second);
        providers.registerProvider("key", null);
        // The null registration was not kept, so only first and second are in the list.
        assertEquals(List.of(first, second), providers.getProvider("key"));
        // Removal takes out only the named provider and leaves the others in order.
        providers.unRegisterProvider("key", first);
        assertEquals(List.of(second), providers.getProvider("key"));
        // A key with no providers yields null rather than an empty list.
        assertNull(providers.getProvider(""));
    }

    /** A route for the path that records each start's parameters in calls. */
    private static IRoute route(String path, List<Map<String, String>> calls) {
        return new IRoute() {
            @Override
            public String route() {
                return path;
            }

            @Override
            public void start(Map<String, String> map) {
                // Keeps the exact map handed to start, so the test can compare the parsed query.
                calls.add(map);
            }
        };
    }

    @Test
    public void routeManagerHandsQueryToRegisteredRoute() {
        RouteManager routes = new RouteManager();
        List<Map<String, String>> calls = new ArrayList<>();
        routes.registerRoute(route("emas://main", calls));
        // The part before '?' selects the route, and the query "a=1&b=2" is split on '&' and '='
        // into {a=1, b=2}.
        routes.gotoRoute("emas://main?a=1&b=2");
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("b", "2");
        assertEquals(List.of(expected), calls);

        // None of these four reach the registered route: an empty string, a scheme-less path, an
        // unregistered path, and a scheme-less path whose query holds a URL. The recorded count
        // therefore stays at one.
        routes.gotoRoute("");
        routes.gotoRoute("main?a=1");
        routes.gotoRoute("emas://other");
        routes.gotoRoute("main?url=https://example.com/");
        assertEquals(1, calls.size());

        // A scheme-less route whose query carries a URL registers under its name.
        routes.registerRoute(route("other?from=https://example.com/", calls));
        routes.gotoRoute("emas://other?c=3");
        // Index 1 is the second start overall, because the first came from the main route.
        assertEquals(Map.of("c", "3"), calls.get(1));
    }

    @Test
    public void uiTasksRunInConfiguredOrder() {
        List<String> ran = new ArrayList<>();
        // Registered in the reverse of the configured order ("privacy", then "main").
        for (String name : new String[] {"main", "privacy", "unlisted"}) {
            UITaskManager.getInstance().registerUITask(new IUITask() {
                @Override
                public String taskName() {
                    return name;
                }

                @Override
                public void execute(Activity activity) {
                    // Each task records its name and then passes control on through the task
                    // service, which is how the run moves from privacy to main.
                    ran.add(name);
                    ServiceManager.getInstance().<IUITaskService>getService(IUITaskService.class.getName())
                            .executeNextTask(activity);
                }
            });
        }
        // The launcher gets a fully set-up activity. "unlisted" has no place in the configured
        // order and is expected not to run.
        UITaskLauncher.getInstance().loadUITask(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(List.of("privacy", "main"), ran);
    }

    @Test
    public void privacyConsentIsKeptPerConfiguredVersionAndListenersAreTold() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyManager privacy = new PrivacyManager();
        List<Boolean> told = new ArrayList<>();
        // The listener records agreed && isPrivacyAgreed, so a true entry also shows that consent
        // was already stored when listeners were told.
        privacy.addPrivacyListener((c, agreed) -> told.add(agreed && privacy.isPrivacyAgreed(c)));
        assertFalse(privacy.isPrivacyAgreed(context));

        privacy.notify(context, false);
        assertFalse(privacy.isPrivacyAgreed(context));
        privacy.notify(context, true);
        assertTrue(privacy.isPrivacyAgreed(context));
        // Consent is stored under a key that carries the configured privacy version, "1" from the
        // core-privacy section read in the config test.
        assertTrue(privacy.getPreferences(context).getBoolean("privacy-agreed_1", false));
        // Both notifications reach the listener in order, including the refusal.
        assertEquals(List.of(false, true), told);
    }

    @Test
    public void lifecycleHandlerReportsSwitchesAndTopActivity() {
        // Must come before the activity is built, or its lifecycle callbacks would not be seen.
        ActivityLifecycleHandler.init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        BFgroundSwitcher.registerListener(new BFStatusListener() {
            @Override
            public void b2F(Activity activity, long timestamp) {
                events.add("b2F");
            }

            @Override
            public void f2B(Activity activity, long timestamp) {
                events.add("f2B");
            }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), ActivityUtils.getTopActivity());
        // Pausing and stopping the only activity is reported as f2B, and starting and resuming it
        // again as b2F.
        controller.pause().stop();
        controller.start().resume();
        assertEquals(List.of("f2B", "b2F"), events);
    }

    @Test
    public void appConfigReadsTheShippedConfig() throws Exception {
        assertEquals("emas-private-app-key", AppConfig.getPrivateAppKey());
        assertEquals("emas-private-app-secret", AppConfig.getPrivateAppSecret());
        assertEquals("emas-public-app-key", AppConfig.getPublicAppKey());
        assertEquals("emas-public-app-secret", AppConfig.getPublicAppSecret());
        assertEquals("1", AppConfig.getConfig("core-privacy").getString("version"));
        assertNull(AppConfig.getConfig("missing"));
    }
}
