/*
 * Registry that maps a string key to the list of IProvider instances registered under it, shared
 * through getInstance. Register and unregister ignore empty keys and null providers.
 */
package com.alibaba.module.android.core.servicebus.provider;

import android.text.TextUtils;

import com.alibaba.module.android.core.api.provider.IProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderManager {

    public static class ProviderManagerHolder {
        public static final ProviderManager instance = new ProviderManager();
    }

    public static ProviderManager getInstance() {
        return ProviderManagerHolder.instance;
    }

    public final Map<String, List<IProvider>> providers = new ConcurrentHashMap<>();

    public ProviderManager() {

    }

    public List<IProvider> getProvider(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Returns the stored list itself, or null if nothing was ever registered under key;
        // unregistering every entry leaves an empty list.
        return providers.get(key);
    }

    public void registerProvider(String key, IProvider provider) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (provider == null) {
            return;
        }
        List<IProvider> list = providers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            providers.put(key, list);
        }
        // Duplicates are appended, so a provider can appear twice; unregister removes only the
        // first equal entry.
        list.add(provider);
    }

    public void unRegisterProvider(String key, IProvider provider) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (provider == null) {
            return;
        }
        List<IProvider> list = providers.get(key);
        if (list != null) {
            list.remove(provider);
        }
    }
}
