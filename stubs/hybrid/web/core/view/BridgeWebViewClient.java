/*
 * Stand-in for the web container's BridgeWebViewClient (outside code that can't be had): passes
 * each resource request to the interceptors added to CoreEventTracker (event 1004) and serves the
 * resource that one of them handles.
 */
package hybrid.web.core.view;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import container.web.base.event.CoreEventTracker;
import webview.bridge.base.event.EventContext;
import webview.bridge.base.event.EventResult;
import webview.bridge.base.resource.ResourceResponse;

public class BridgeWebViewClient extends WebViewClient {
    public static final int EVENT_RESOURCE_REQUEST = 1004;
    public BridgeWebViewClient(Context context) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        EventResult result = CoreEventTracker.getInstance().onEvent(EVENT_RESOURCE_REQUEST, new EventContext(url, view));
        if (result != null && result.resultObj instanceof ResourceResponse) {
            return ((ResourceResponse) result.resultObj).toWebResourceResponse();
        }
        return super.shouldInterceptRequest(view, url);
    }
}
