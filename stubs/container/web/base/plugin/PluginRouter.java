/*
 * Stand-in for the web container's PluginRouter (outside code that can't be had): routes a bridge
 * call's service and action to the plug-in service and action that handle it.
 */
package container.web.base.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginRouter {
    private static final Map<String, String[]> ROUTES = new ConcurrentHashMap<>();

    public static void register(String service, String action, String targetService, String targetAction) {
        ROUTES.put(service + "." + action, new String[] {targetService, targetAction});
    }

    /**
     * @return the service and action that handle the call, the call's own when no route is registered
     */
    public static String[] route(String service, String action) {
        String[] target = ROUTES.get(service + "." + action);
        return target != null ? target : new String[] {service, action};
    }
}
