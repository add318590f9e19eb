/*
 * Serves two script calls about the navigation bar. "update" copies whichever of six string fields
 * the JSON params carry into a NavigationBarData and hands it to the hosting MiniAppActivity on
 * its UI thread. "getHeight" reports the bar height along with the screen size and the action bar
 * height. Any other action returns false and sends no reply.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;
import webview.bridge.base.jsbridge.JsResult;

import android.util.DisplayMetrics;

import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;
import com.alibaba.module.android.mini.app.windvane.NavigationBarData;

import lib.statusbar.core.StatusBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航栏
 */
public class WVNavigationBar extends JsApiPlugin {
    /**
     * Returns true for both recognised actions, whether the reply through call is a success or an
     * error.
     */
    @Override
    protected boolean execute(String action, String params, JsCallbackContext call) {
        if ("update".equals(action)) {
            try {
                // A params string that is not a JSON object throws JSONException and goes to the
                // catch, which replies HY_PARAM_ERR and leaves the bar untouched.
                JSONObject jsonObject = new JSONObject(params);
                final NavigationBarData navigationBarData = new NavigationBarData();
                // Only keys present in params are copied, so absent ones keep NavigationBarData's
                // defaults. optString turns a present non-string value into text, e.g.
                // "hideBackButton": true is stored as "true".
                if (jsonObject.has("title")) {
                    navigationBarData.title = jsonObject.optString("title");
                }
                if (jsonObject.has("titleColor")) {
                    navigationBarData.titleColor = jsonObject.optString("titleColor");
                }
                if (jsonObject.has("barStyle")) {
                    navigationBarData.barStyle = jsonObject.optString("barStyle");
                }
                if (jsonObject.has("backgroundColor")) {
                    navigationBarData.backgroundColor = jsonObject.optString("backgroundColor");
                }
                if (jsonObject.has("hideBackButton")) {
                    navigationBarData.hideBackButton = jsonObject.optString("hideBackButton");
                }
                if (jsonObject.has("theme")) {
                    navigationBarData.theme = jsonObject.optString("theme");
                }
                final MiniAppActivity act = (MiniAppActivity) mContext;
                // The bar is updated later on the UI thread, so call.success below runs before the bar
                // actually changes.
                act.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ((MiniAppActivity) mContext).updateNavigationBar(navigationBarData);
                        }
                    }
                );
                JsResult wvResult = new JsResult();
                wvResult.setSuccess();
                call.success(wvResult);
            } catch (JSONException e) {
                JsResult wvResult = new JsResult();
                wvResult.setResult("HY_PARAM_ERR");
                call.error(wvResult);
            }
            return true;
        } else if ("getHeight".equals(action)) {
            JsResult wvResult = new JsResult();
            // Unlike update, this path checks the host type first and answers HY_FAILED when the
            // context is not a MiniAppActivity.
            if (mContext instanceof MiniAppActivity) {
                wvResult.setSuccess();
                MiniAppActivity act = (MiniAppActivity)mContext;
                wvResult.addData("height", act.getNavigationBarHeight());

                // The screen sizes are the DisplayMetrics pixel counts, e.g. widthPixels 1080 on a
                // 1080-pixel-wide display. The bar height comes from the activity, and
                // actionBarHeight comes from StatusBarHelper.
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                wvResult.addData("screenWidth", dm.widthPixels);
                wvResult.addData("screenHeight", dm.heightPixels);
                wvResult.addData("actionBarHeight", StatusBarHelper.getActionBarHeight(act));
                call.success(wvResult);
            } else {
                wvResult.setResult("HY_FAILED");
                call.error(wvResult);
            }
            return true;
        }
        // Unknown actions return false and send nothing through call.
        return false;
    }
}
