/*
 * Stand-in for the web container's JsCallbackContext (outside code that can't be had): answers
 * one bridge call of the page, or fires an event at the page.
 */
package webview.bridge.base.jsbridge;

import hybrid.web.core.view.BridgeWebView;

public class JsCallbackContext {
    private final BridgeWebView webView;
    private final String callbackId;

    JsCallbackContext(BridgeWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void success(JsResult result) {
        result.setDefaultResult("HY_SUCCESS");
        webView.answer(callbackId, true, result.toJsonString());
    }

    public void error(JsResult result) {
        result.setDefaultResult("HY_FAILED");
        webView.answer(callbackId, false, result.toJsonString());
    }

    public void fireEvent(String event, String data) {
        webView.fireEvent(event, data);
    }
}
