package com.alibaba.module.android.mini.app.windvane.plugin;

import a.b.a.r.d_2;
import a.b.a.r.i_2;
import a.b.a.r.q;
import a.b.a.y.a_2;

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

public class WVUserAuthorize extends d_2 {
    @Override
    protected boolean execute(final String action, String params, final i_2 callback) {
        if(TextUtils.equals(action, "getAuthCode")) {

            final IMiniAppUserAuthService service = (IMiniAppUserAuthService)ServiceManager.getInstance().getService(IMiniAppUserAuthService.class.getName());
            if(service != null) {
                try {

                    JSONObject paramsObj = new JSONObject(params);
                    JSONArray scopeArray = paramsObj.getJSONArray("scopes");
                    final List<String> scopes = new ArrayList<>();
                    if (scopeArray.length() > 0) {
                        for (int i=0; i != scopeArray.length(); i++) {
                            scopes.add(scopeArray.getString(i));
                        }
                    }

                    if(scopes.isEmpty()) {
                        q result = new q();
                        result.f("HY_PARAM_ERR");
                        result.b("msg", "param is illegal");
                        callback.d(result);
                        return true;
                    }

                    final IUserAuthCallback authCallback = new IUserAuthCallback() {
                        @Override
                        public void onSuccess(String authCode, List<String> success, Map<String, String> errors) {
                            if(callback != null) {
                                q result = new q();
                                result.b("authCode", authCode);
                                JSONArray arr = new JSONArray();
                                if(success != null) {
                                    for(String scope:success) {
                                        arr.put(scope);
                                    }
                                }
                                result.c("authSuccessScopes", arr);

                                JSONObject errObj = new JSONObject();
                                if(errors != null) {
                                    try {
                                        for(String key:errors.keySet()) {
                                            errObj.put(key, errors.get(key));
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                                result.d("authErrorScopes", errObj);
                                result.g();
                                callback.n(result);
                            }
                        }

                        @Override
                        public void onFailed(Map<String, String> errors) {
                            if(callback != null) {
                                q result = new q();
                                JSONObject errObj = new JSONObject();
                                if(errors != null) {
                                    try {
                                        for(String key:errors.keySet()) {
                                            errObj.put(key, errors.get(key));
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                                result.d("authErrorScopes", errObj);
                                callback.d(result);
                            }
                        }
                    };

                    final String miniAppId = Utils.getMiniAppId(mWebView.getUrl());
                    a_2.c().a(new Runnable() {
                        @Override
                        public void run() {
                            service.getAuthCode(mContext, miniAppId, scopes, authCallback);
                        }
                    });

                    return true;
                } catch (JSONException e) {
                    q result = new q();
                    result.f("HY_PARAM_ERR");
                    result.b("msg", "json is illegal");
                    callback.d(result);

                    return true;
                }
            } else {
                q result = new q();
                result.f("HY_PARAM_ERR");
                result.b("msg", "superapp should implement user authorize");
                callback.d(result);

                return true;
            }
        }
        return false;
    }
}
