/*
 * Stand-in for the web container's BridgeWebView (outside code that can't be had): a WebView whose
 * page calls the JS bridge through window.__windvane__.call(service, action, params, callbackId)
 * and gets each answer through window.__windvane__callback(callbackId, success, result) and events
 * as DOM events; with a loading indicator.
 */
package hybrid.web.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.json.JSONObject;
import org.json.JSONTokener;

import webview.bridge.base.jsbridge.JsBridge;

public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE = "__windvane__";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressBar loadingView;

    /** What the page calls; bridge calls run on the main thread. */
    public class JsInterface {
        @JavascriptInterface
        public void call(final String service, final String action, final String params, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JsBridge.call(BridgeWebView.this, service, action, params, callbackId);
                }
            });
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof BridgeWebChromeClient) {
            ((BridgeWebChromeClient) client).mWebView = this;
        }
        super.setWebChromeClient(client);
    }

    /** Hands a bridge call's result to the page. */
    public void answer(String callbackId, boolean success, String result) {
        run("window." + JS_INTERFACE + "callback && window." + JS_INTERFACE + "callback("
                + JSONObject.quote(callbackId) + ", " + success + ", " + result + ")");
    }

    /** Fires a DOM event at the page, with the data (JSON, or else text) as its detail. */
    public void fireEvent(String event, String data) {
        String detail = "null";
        if (data != null) {
            try {
                new JSONTokener(data).nextValue();
                detail = data;
            } catch (Exception e) {
                detail = JSONObject.quote(data);
            }
        }
        run("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event) + ", {detail: " + detail + "}))");
    }

    private void run(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        JsBridge.destroy(this);
        super.destroy();
    }
}
