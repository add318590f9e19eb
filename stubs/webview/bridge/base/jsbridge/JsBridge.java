/*
 * Stand-in for the web container's JS bridge dispatcher (outside code that can't be had): runs a
 * bridge call of a page on the plug-in registered for its service (after the PluginRouter's
 * route), one plug-in instance a web view, and answers HY_NO_HANDLER where none handles it.
 */
package webview.bridge.base.jsbridge;

import android.util.Log;

import container.web.base.plugin.PluginRouter;
import emas.config.base.service.ServiceRegistry;
import hybrid.web.core.view.BridgeWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class JsBridge {
    private static final Map<BridgeWebView, Map<String, JsApiPlugin>> PLUGINS = new WeakHashMap<>();

    public static void call(BridgeWebView webView, String service, String action, String params, String callbackId) {
        String[] target = PluginRouter.route(service, action);
        JsCallbackContext callback = new JsCallbackContext(webView, callbackId);
        JsApiPlugin plugin = plugin(webView, target[0]);
        if (plugin == null || !plugin.execute(target[1], params, callback)) {
            JsResult result = new JsResult();
            result.setResult("HY_NO_HANDLER");
            callback.error(result);
        }
    }

    private static synchronized JsApiPlugin plugin(BridgeWebView webView, String service) {
        Map<String, JsApiPlugin> plugins = PLUGINS.get(webView);
        if (plugins == null) {
            plugins = new HashMap<>();
            PLUGINS.put(webView, plugins);
        }
        JsApiPlugin plugin = plugins.get(service);
        Class<? extends JsApiPlugin> pluginClass = ServiceRegistry.get(service);
        if (plugin == null && pluginClass != null) {
            try {
                plugin = pluginClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.e("JsBridge", "can't create plug-in " + pluginClass.getName(), e);
                return null;
            }
            plugin.initialize(webView.getContext(), webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** Tells the web view's plug-ins that it is destroyed. */
    public static synchronized void destroy(BridgeWebView webView) {
        Map<String, JsApiPlugin> plugins = PLUGINS.remove(webView);
        if (plugins != null) {
            for (JsApiPlugin plugin : plugins.values()) {
                plugin.onDestroy();
            }
        }
    }
}
