/*
 * JS bridge plugin whose execute returns false for every action and params, handling no call
 * itself.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;

public class WVAuthorize extends JsApiPlugin {
    @Override
    protected boolean execute(String action, String params, final JsCallbackContext callback) {
        return false;
    }
}
