/*
 * Stand-in for the web container's BridgeWebChromeClient (outside code that can't be had): a
 * WebChromeClient that knows its BridgeWebView.
 */
package hybrid.web.core.view;

import android.webkit.WebChromeClient;

public class BridgeWebChromeClient extends WebChromeClient {
    protected BridgeWebView mWebView;
}
