package com.alibaba.module.android.core.servicebus.service;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service classes registered by interface name; create builds a new instance of one.
 */
public class ServiceClassRegistry {
    public final Map<String, Class<?>> classes = new ConcurrentHashMap<>();

    public void register(String interfaceName, Class<?> serviceClass) {
        // A second registration under the same name replaces the earlier class; ConcurrentHashMap
        // rejects a null name or class.
        classes.put(interfaceName, serviceClass);
    }

    /**
     * @return a new instance of the class registered under the name, or null for an unknown name
     * or a class that can't be built
     */
    public Object create(String interfaceName) {
        Class<?> serviceClass = classes.get(interfaceName);
        if (serviceClass == null) {
            return null;
        }
        try {
            // The class needs a no-argument constructor; every call builds a new instance, nothing
            // is cached.
            return serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e("EMAS-Service", "create service failed: " + serviceClass.getName(), e);
            return null;
        }
    }

    public void unregister(String interfaceName) {
        classes.remove(interfaceName);
    }
}
