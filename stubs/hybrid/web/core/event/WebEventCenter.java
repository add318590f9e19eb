/*
 * Stand-in for the web container's WebEventCenter (outside code that can't be had): posts an event
 * to a web view's page.
 */
package hybrid.web.core.event;

import hybrid.web.core.view.BridgeWebView;

public class WebEventCenter {
    public static void postNotification(BridgeWebView webView, String event, String data) {
        if (webView != null) {
            webView.fireEvent(event, data);
        }
    }
}
