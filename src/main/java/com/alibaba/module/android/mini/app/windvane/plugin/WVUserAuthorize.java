/*
 * Serves the JavaScript bridge call "getAuthCode" by turning the page's requested scopes into a
 * request to the app's user-authorization service and reporting the outcome back to the page. The
 * params JSON is parsed and checked on the calling thread, the service call is queued on a
 * background pool, and the anonymous callback converts the service's success or failure into a
 * JsResult. Every early problem (no service, bad JSON, no scopes) is answered with an HY_PARAM_ERR
 * error result, and the call still counts as handled.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;
import webview.bridge.base.jsbridge.JsResult;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IMiniAppUserAuthService;
import com.alibaba.module.android.mini.app.api.IUserAuthCallback;
import com.alibaba.module.android.mini.app.windvane.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user authorize js plug
 */

public class WVUserAuthorize extends JsApiPlugin {
    @Override
    protected boolean execute(final String action, String params, final JsCallbackContext callback) {
        // Only this action is handled; any other action falls through to return false so the
        // bridge can treat it as unsupported.
        if(TextUtils.equals(action, "getAuthCode")) {

            // The service is looked up by its interface name through the service bus; a null
            // result means the host app registered no implementation.
            final IMiniAppUserAuthService service = ServiceManager.getInstance().getService(IMiniAppUserAuthService.class.getName());
            if(service != null) {
                try {

                    JSONObject paramsObj = new JSONObject(params);
                    // getJSONArray throws JSONException when "scopes" is missing or not an array,
                    // which lands in the catch below and is reported as illegal JSON rather than
                    // as an empty scope list.
                    JSONArray scopeArray = paramsObj.getJSONArray("scopes");
                    final List<String> scopes = new ArrayList<>();
                    if (scopeArray.length() > 0) {
                        for (int i=0; i != scopeArray.length(); i++) {
                            scopes.add(scopeArray.getString(i));
                        }
                    }

                    // A present but empty array, such as {"scopes":[]}, is rejected here before
                    // any background work is queued.
                    if(scopes.isEmpty()) {
                        JsResult result = new JsResult();
                        result.setResult("HY_PARAM_ERR");
                        result.addData("msg", "param is illegal");
                        callback.error(result);
                        return true;
                    }

                    // Both callbacks report through the bridge's callback context; onSuccess marks
                    // the result successful, while onFailed sends only the per-scope error map as
                    // an error result.
                    final IUserAuthCallback authCallback = new IUserAuthCallback() {
                        @Override
                        public void onSuccess(String authCode, List<String> success, Map<String, String> errors) {
                            if(callback != null) {
                                JsResult result = new JsResult();
                                result.addData("authCode", authCode);
                                JSONArray arr = new JSONArray();
                                if(success != null) {
                                    for(String scope:success) {
                                        arr.put(scope);
                                    }
                                }
                                result.addData("authSuccessScopes", arr);

                                // The error map is copied key by key into a JSON object; if a put
                                // throws, the loop stops and whatever entries were copied so far
                                // are still sent.
                                JSONObject errObj = new JSONObject();
                                if(errors != null) {
                                    try {
                                        for(String key:errors.keySet()) {
                                            errObj.put(key, errors.get(key));
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                                result.addData("authErrorScopes", errObj);
                                result.setSuccess();
                                callback.success(result);
                            }
                        }

                        @Override
                        public void onFailed(Map<String, String> errors) {
                            if(callback != null) {
                                JsResult result = new JsResult();
                                JSONObject errObj = new JSONObject();
                                if(errors != null) {
                                    try {
                                        for(String key:errors.keySet()) {
                                            errObj.put(key, errors.get(key));
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                                result.addData("authErrorScopes", errObj);
                                callback.error(result);
                            }
                        }
                    };

                    // The mini app id is derived from the WebView URL before the task is queued,
                    // so the worker thread never touches the WebView itself.
                    final String miniAppId = Utils.getMiniAppId(mWebView.getUrl());
                    // Running getAuthCode on the shared AsyncTask pool keeps a possibly slow
                    // authorization flow off the bridge thread; execute returns true at once and
                    // the result arrives later through authCallback.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            service.getAuthCode(mContext, miniAppId, scopes, authCallback);
                        }
                    });

                    return true;
                } catch (JSONException e) {
                    JsResult result = new JsResult();
                    result.setResult("HY_PARAM_ERR");
                    result.addData("msg", "json is illegal");
                    callback.error(result);

                    return true;
                }
            } else {
                JsResult result = new JsResult();
                result.setResult("HY_PARAM_ERR");
                result.addData("msg", "superapp should implement user authorize");
                callback.error(result);

                return true;
            }
        }
        // Unhandled actions report false.
        return false;
    }
}
