/*
 * Receives the outcome of a user auth request: granted auths and extra info, or an error map.
 */
package com.alibaba.module.android.mini.app.api;

import java.util.List;
import java.util.Map;

/**
 * interface callback when auth complete
 *
 */
public interface IUserAuthCallback {
    void onSuccess(String appId, List<String> auths, Map<String, String> extraInfo);

    void onFailed(Map<String, String> errorInfo);
}
