/*
 * Stand-in for the web container's EventContext (outside code that can't be had): what an event
 * is about, the URL and the web view.
 */
package webview.bridge.base.event;

import android.webkit.WebView;

public class EventContext {
    public final String url;
    public final WebView webView;

    public EventContext(String url, WebView webView) {
        this.url = url;
        this.webView = webView;
    }
}
