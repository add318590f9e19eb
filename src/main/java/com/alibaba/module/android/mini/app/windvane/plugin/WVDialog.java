/*
 * Handles the showConfirmDialog bridge call by showing an authorize dialog with the caller's
 * content text and reporting the user's choice back to the page. The mini app id comes from the
 * web view's current URL, and the dialog body is inflated from a layout resource.
 * Utils.showAuthorizeDialog receives two click listeners: the first answers success and the second
 * answers an error.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;
import webview.bridge.base.jsbridge.JsResult;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.module.android.mini.app.windvane.R;
import com.alibaba.module.android.mini.app.windvane.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class WVDialog extends JsApiPlugin {
    @Override
    protected boolean execute(String action, String params, final JsCallbackContext callback) {
        if ("showConfirmDialog".equals(action)) {
            String miniAppCode = Utils.getMiniAppId(mWebView.getUrl());
            //解析传参
            try {
                JSONObject jsonObject = new JSONObject(params);
                // getString throws when content is missing, which lands in the catch below with
                // HY_PARAM_ERR; an empty string takes the else branch with the same result.
                String content = jsonObject.getString("content");

                if (!TextUtils.isEmpty(content)) {
                    View view = View.inflate(mContext, R.layout.mini_app_view_authorize_location, null);
                    Utils.showAuthorizeDialog(mContext, miniAppCode, content, view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JsResult wvResult = new JsResult();
                            wvResult.setSuccess();
                            callback.success(wvResult);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JsResult wvResult = new JsResult();
                            wvResult.addData("msg","no location permission");
                            callback.error(wvResult);
                        }
                    });
                } else {
                    JsResult wvResult = new JsResult();
                    wvResult.setResult("HY_PARAM_ERR");
                    callback.error(wvResult);
                }
            } catch (JSONException e) {
                JsResult wvResult = new JsResult();
                wvResult.setResult("HY_PARAM_ERR");
                callback.error(wvResult);
            }
            // True is returned even while the dialog is still open; the callback is answered later
            // from a click.
            return true;
        }
        return false;
    }
}
