/*
 * Stand-in for the mini-app SDK's ServiceRegistry (outside code that can't be had): the JS bridge
 * plug-in classes by service name.
 */
package emas.config.base.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import webview.bridge.base.jsbridge.JsApiPlugin;

public class ServiceRegistry {
    private static final Map<String, Class<? extends JsApiPlugin>> SERVICES = new ConcurrentHashMap<>();

    public static void register(String name, Class<? extends JsApiPlugin> pluginClass) {
        SERVICES.put(name, pluginClass);
    }

    public static Class<? extends JsApiPlugin> get(String name) {
        return SERVICES.get(name);
    }
}
