package com.alibaba.module.android.core.servicebus.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Service instances by interface name; a null instance is stored as it is.
 */
public class ServiceInstanceStore {
    /**
     * A synchronized HashMap rather than ConcurrentHashMap, because a null instance must be
     * storable.
     */
    public final Map<String, Object> instances = Collections.synchronizedMap(new HashMap<String, Object>());

    public Object get(String interfaceName) {
        // Null both for an unknown name and for a stored null.
        return instances.get(interfaceName);
    }

    public void put(String interfaceName, Object instance) {
        instances.put(interfaceName, instance);
    }

    public void remove(String interfaceName) {
        instances.remove(interfaceName);
    }
}
