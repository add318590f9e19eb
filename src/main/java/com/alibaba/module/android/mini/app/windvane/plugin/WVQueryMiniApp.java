/*
 * Exposes three catalog lookups to page script: keyword search, the category list, and the apps in
 * one category. Each is answered asynchronously by the IMiniAppService found through
 * ServiceManager. Each action passes the same gates in order: the host must be a MiniAppActivity,
 * the mini app must be privileged (else errorCode "14"), the required params must be non-empty
 * (else "11"), and the service must be registered (else "13"). On success the listener echoes the
 * raw params and an array built from each item's toJSONObject. A service failure becomes errorCode
 * "12", with the service's own code under detailErrorCode.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;
import webview.bridge.base.jsbridge.JsResult;

import android.text.TextUtils;

import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IMiniAppService;
import com.alibaba.module.android.mini.app.api.MiniAppCategory;
import com.alibaba.module.android.mini.app.api.MiniAppInfo;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppByCategoryListener;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppCategoryListener;
import com.alibaba.module.android.mini.app.api.OnQueryMiniAppsListener;
import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;

import miniapp.sdk.core.base.common.support.log.impl.MiniAppLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索小程序
 */
public class WVQueryMiniApp extends JsApiPlugin {

    /**
     * Returns false without replying when the host is not a MiniAppActivity or the action is
     * unknown. Every recognised action returns true at once, and the service queries reply later
     * through callback.
     */
    @Override
    protected boolean execute(String action, String params, final JsCallbackContext callback) {
        // Checked first because each branch below casts mContext to MiniAppActivity to call
        // isPrivilegeMiniApp.
        if (!(mContext instanceof MiniAppActivity)) {
            return false;
        }
        if ("queryMiniApps".equals(action)) {
            if (!((MiniAppActivity) mContext).isPrivilegeMiniApp()) {
                JsResult result = new JsResult();
                result.setResult("HY_FAILED");
                result.addData("errorCode", "14");
                callback.error(result);
                return true;
            }
            String keyword = null;
            String anchor = null;
            // These defaults survive a parse failure: keyword stays null, which the emptiness
            // check below rejects, and limit stays 10.
            int limit = 10;
            // A parse failure is only logged at debug level and then falls through to the keyword
            // check, so malformed params end as errorCode "11" rather than a separate parse error.
            try {
                JSONObject jsonObject = new JSONObject(params);
                // optString yields "" for a missing key, so a missing keyword is rejected like an
                // unparsable body. A missing anchor is passed to the service as "", and optInt
                // turns a missing limit into 10.
                keyword = jsonObject.optString("keyword");
                anchor = jsonObject.optString("anchor");
                limit = jsonObject.optInt("limit", 10);
            } catch (JSONException e) {
                MiniAppLog.debug("WVQueryMiniApp", e.getMessage());
            }
            if (TextUtils.isEmpty(keyword)) {
                MiniAppLog.error("WVQueryMiniApp", "keyword in params is empty");
                JsResult result = new JsResult();
                result.setResult("HY_FAILED");
                result.addData("errorCode", "11");
                callback.error(result);
                return true;
            }
            // Looked up on every call. A null result means nothing is registered under the
            // interface name, which yields errorCode "13".
            IMiniAppService service = ServiceManager.getInstance().getService(IMiniAppService.class.getName());
            if (service != null) {
                service.queryMiniApps(mContext, anchor, keyword, limit, new OnQueryMiniAppsListener() {
                    // The reply carries the anchor the service hands back here, not the one sent
                    // in the request.
                    @Override
                    public void onSuccess(List<MiniAppInfo> miniAppInfoList, String anchor) {
                        JsResult result = new JsResult();
                        result.addData("params", params);

                        // A null list from the service gives an empty array, so a success reply
                        // still has a "result" key.
                        JSONArray array = new JSONArray();
                        if (miniAppInfoList != null) {
                            for (MiniAppInfo miniAppInfo : miniAppInfoList) {
                                array.put(miniAppInfo.toJSONObject());
                            }
                        }
                        result.addData("anchor", anchor);
                        result.addData("result", array);
                        callback.success(result);
                    }

                    // The page always sees errorCode "12", and the service's numeric code goes
                    // through as detailErrorCode. This listener supplies no message, unlike the
                    // two category listeners below.
                    @Override
                    public void onFailed(int errorCode) {
                        JsResult result = new JsResult();
                        result.setResult("HY_FAILED");
                        result.addData("errorCode", "12");
                        result.addData("detailErrorCode", errorCode);
                        callback.error(result);
                    }
                });
            } else {
                JsResult result = new JsResult();
                result.setResult("HY_FAILED");
                result.addData("errorCode", "13");
                callback.error(result);
            }
            return true;
        } else if ("queryMiniAppCategories".equals(action)) {
            // Same privilege gate as queryMiniApps. This action needs no params, so they are not
            // parsed and are only echoed on success.
            if (!((MiniAppActivity) mContext).isPrivilegeMiniApp()) {
                JsResult result = new JsResult();
                result.setResult("HY_FAILED");
                result.addData("errorCode", "14");
                callback.error(result);
                return true;
            }
            IMiniAppService service = ServiceManager.getInstance().getService(IMiniAppService.class.getName());
            if (service != null) {
                service.queryMiniAppCategories(mContext, new OnQueryMiniAppCategoryListener() {
                    // Categories are serialised in list order through each MiniAppCategory's
                    // toJSONObject, and a null list gives an empty array.
                    @Override
                    public void onSuccess(List<MiniAppCategory> categories) {
                        JsResult result = new JsResult();
                        result.addData("params", params);

                        JSONArray array = new JSONArray();
                        if (categories != null) {
                            for (MiniAppCategory category : categories) {
                                array.put(category.toJSONObject());
                            }
                        }
                        result.addData("result", array);
                        callback.success(result);
                    }

                    // Besides the numeric detail code, this failure also passes the service's
                    // message through as detailErrorMsg.
                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        JsResult result = new JsResult();
                        result.setResult("HY_FAILED");
                        result.addData("errorCode", "12");
                        result.addData("detailErrorCode", errorCode);
                        result.addData("detailErrorMsg", errorMessage);
                        callback.error(result);
                    }
                });
            } else {
                JsResult result = new JsResult();
                result.setResult("HY_FAILED");
                result.addData("errorCode", "13");
                callback.error(result);
            }
            return true;
        } else if ("queryMiniAppsInCategory".equals(action)) {
            if (!((MiniAppActivity) mContext).isPrivilegeMiniApp()) {
                JsResult result = new JsResult();
                result.setResult("HY_FAILED");
                result.addData("errorCode", "14");
                callback.error(result);
                return true;
            }
            // categoryId stays null if params fail to parse and becomes "" if the key is missing.
            // Both are rejected with errorCode "11" below.
            String categoryId = null;
            try {
                JSONObject jsonObject = new JSONObject(params);
                categoryId = jsonObject.optString("categoryId");
            } catch (JSONException e) {
                MiniAppLog.debug("WVQueryMiniApp", e.getMessage());
            }
            if (TextUtils.isEmpty(categoryId)) {
                MiniAppLog.error("WVQueryMiniApp", "categoryId in params is empty");
                JsResult result = new JsResult();
                result.setResult("HY_FAILED");
                result.addData("errorCode", "11");
                callback.error(result);
                return true;
            }
            IMiniAppService service = ServiceManager.getInstance().getService(IMiniAppService.class.getName());
            if (service != null) {
                // There is no paging here: the listener returns the whole list, and the reply has
                // no "anchor" key.
                service.queryMiniAppsByCategory(mContext, categoryId, new OnQueryMiniAppByCategoryListener() {
                    @Override
                    public void onSuccess(List<MiniAppInfo> miniAppInfoList) {
                        JsResult result = new JsResult();
                        result.addData("params", params);

                        JSONArray array = new JSONArray();
                        if (miniAppInfoList != null) {
                            for (MiniAppInfo miniAppInfo : miniAppInfoList) {
                                array.put(miniAppInfo.toJSONObject());
                            }
                        }
                        result.addData("result", array);
                        callback.success(result);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        JsResult result = new JsResult();
                        result.setResult("HY_FAILED");
                        result.addData("errorCode", "12");
                        result.addData("detailErrorCode", errorCode);
                        result.addData("detailErrorMsg", errorMessage);
                        callback.error(result);
                    }
                });
            } else {
                JsResult result = new JsResult();
                result.setResult("HY_FAILED");
                result.addData("errorCode", "13");
                callback.error(result);
            }
            return true;
        }
        // Unknown actions return false without replying.
        return false;
    }
}
