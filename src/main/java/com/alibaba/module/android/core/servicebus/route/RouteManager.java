package com.alibaba.module.android.core.servicebus.route;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.module.android.core.api.route.IRoute;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RouteManager {
    public static class RouteManagerHolder {
        public static final RouteManager instance = new RouteManager();
    }

    public static RouteManager getInstance() {
        return RouteManagerHolder.instance;
    }

    public Map<String, IRoute> routes = new ConcurrentHashMap<>();

    public RouteManager() {

    }

    public void gotoRoute(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.d("EMAS-Route", "empty route.");
            return;
        }
        // Unlike registerRoute, a path without a scheme separator before its query is rejected here.
        if (!path.split("\\?", 2)[0].contains("://")) {
            Log.d("EMAS-Route", "invalid route: " + path);
            return;
        }
        // Offset just past the first "://"; the check above ensures it lies before any "?".
        int valueStartIndex = path.indexOf("://") + 3;
        int paramStartIndex = path.indexOf("?");
        String routeName;
        if (paramStartIndex == -1) {
            routeName = path.substring(valueStartIndex);
        } else {
            routeName = path.substring(valueStartIndex, paramStartIndex);
        }
        IRoute iRoute = routes.get(routeName);
        if (iRoute != null) {
            String params = null;
            if (paramStartIndex > -1) {
                params = path.substring(paramStartIndex + 1);
            }
            Map<String, String> map = null;
            // A path with no query, or one ending in a bare "?", passes a null map to start.
            if (!TextUtils.isEmpty(params)) {
                String[] ps = params.split("&");
                map = new HashMap<>();
                for (String p : ps) {
                    // Splits at the first '=': "k=v=w" gives k -> "v=w", and a repeated key keeps
                    // its last value; nothing is URL-decoded.
                    int kIndex = p.indexOf("=");
                    if (kIndex == -1) {
                        map.put(p, "");
                    } else {
                        String k = p.substring(0, kIndex);
                        String v = p.substring(kIndex + 1);
                        map.put(k, v);
                    }
                }
            }
            iRoute.start(map);
        } else {
            Log.d("EMAS-Route", "failed to find route for: " + path);
        }
    }

    public void registerRoute(IRoute route) {
        if (route == null) {
            return;
        }
        String path = route.route();
        if (TextUtils.isEmpty(path)) {
            Log.d("EMAS-Route", "register route failed. route is empty in " + route.getClass().getName());
            return;
        }
        int valueStartIndex = 0;
        if (path.split("\\?", 2)[0].contains("://")) {
            valueStartIndex = path.indexOf("://") + 3;
        }
        String routeName;
        if (path.contains("?")) {
            routeName = path.substring(valueStartIndex, path.indexOf("?"));
        } else {
            routeName = path.substring(valueStartIndex);
        }
        if (!TextUtils.isEmpty(routeName)) {
            routes.put(routeName, route);
        } else {
            Log.d("EMAS-Route", "register route failed, invalid route: " + path);
        }
    }
}
