/*
 * Stand-in for the web container's JsApiPlugin (outside code that can't be had): a JS bridge
 * plug-in, made by JsBridge for a web view the first time its page calls the plug-in's service.
 */
package webview.bridge.base.jsbridge;

import android.content.Context;

import hybrid.web.core.view.BridgeWebView;

public abstract class JsApiPlugin {
    /** The context of the web view: the activity that shows the page. */
    protected Context mContext;
    protected BridgeWebView mWebView;

    void initialize(Context context, BridgeWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * @return whether the plug-in handles the action; it answers through the callback, now or later
     */
    protected abstract boolean execute(String action, String params, JsCallbackContext callback);

    /** Called when the web view is destroyed. */
    public void onDestroy() {
    }
}
