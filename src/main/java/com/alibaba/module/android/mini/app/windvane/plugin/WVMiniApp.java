/*
 * Answers two bridge actions from a mini app page. close finishes the hosting activity, and
 * navigateToMiniApp opens another mini app through the IMiniAppService found in ServiceManager.
 * navigateToMiniApp reads appId, path and extraData from JSON params and builds a
 * MiniAppOpenConfiguration. It reports failures with HY_FAILED plus an errorCode: 11 for an empty
 * appId, 13 when no service is registered, and 12 when opening fails. The web view's loading view
 * is shown when the open starts and hidden on either outcome.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;
import webview.bridge.base.jsbridge.JsResult;

import android.text.TextUtils;

import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IMiniAppService;
import com.alibaba.module.android.mini.app.api.MiniAppOpenConfiguration;
import com.alibaba.module.android.mini.app.api.OnOpenMiniAppListener;
import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;

import miniapp.sdk.core.base.common.support.log.impl.MiniAppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WVMiniApp extends JsApiPlugin {

    @Override
    protected boolean execute(String action, String params, final JsCallbackContext callback) {
        if("close".equals(action)) {
            ((MiniAppActivity) mContext).finish();

            JsResult wvResult = new JsResult();
            wvResult.setSuccess();
            callback.success(wvResult);
            return true;
        } else if("navigateToMiniApp".equals(action)) {
            String appId = null;
            String path = null;
            JSONObject extraData = null;
            try {
                JSONObject jsonObject = new JSONObject(params);
                appId = jsonObject.optString("appId");
                path = jsonObject.optString("path");
                extraData = jsonObject.optJSONObject("extraData");
            } catch (JSONException e) {
                MiniAppLog.debug("WVMiniApp",e.getMessage());
            }

            // optString yields an empty string for a missing appId, so a missing key also fails
            // here.
            if(TextUtils.isEmpty(appId)) {
                MiniAppLog.error("WVMiniApp", "appId in params is empty");

                JsResult wvResult = new JsResult();
                wvResult.setResult("HY_FAILED");
                wvResult.addData("errorCode", "11");
                callback.error(wvResult);
                return true;
            }

            MiniAppOpenConfiguration configuration = new MiniAppOpenConfiguration();
            configuration.path = path;
            configuration.extraData = extraData;

            IMiniAppService service = ServiceManager.getInstance().getService(IMiniAppService.class.getName());
            if(service == null) {
                JsResult wvResult = new JsResult();
                wvResult.setResult("HY_FAILED");
                wvResult.addData("errorCode", "13");
                callback.error(wvResult);
                return true;
            }
            service.openMiniApp(mContext, appId, configuration, new OnOpenMiniAppListener() {
                @Override
                public void onOpenFailed(String errorMsg, int errorCode) {
                    mWebView.hideLoadingView();

                    JsResult wvResult = new JsResult();
                    wvResult.setResult("HY_FAILED");
                    wvResult.addData("errorCode", "12");
                    // The service's own error code is passed through alongside the fixed code 12.
                    wvResult.addData("detailErrorCode",errorCode);
                    callback.error(wvResult);
                }

                @Override
                public void onOpenSuccess(String appId) {
                    mWebView.hideLoadingView();

                    JsResult wvResult = new JsResult();
                    callback.success(wvResult);
                }

                @Override
                public void onOpenMiniApp() {
                    mWebView.showLoadingView();
                }
            });

            // Returns true at once; the page hears the outcome later through the listener.
            return true;
        }

        return false;
    }
}
