/*
 * Stand-in for the web container's WebViewFragment (outside code that can't be had): a fragment
 * that shows a BridgeWebView loading the page's URI.
 */
package hybrid.web.core.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import hybrid.web.core.view.BridgeWebChromeClient;
import hybrid.web.core.view.BridgeWebView;
import hybrid.web.core.view.BridgeWebViewClient;

public class WebViewFragment extends Fragment {
    private BridgeWebView webView;

    /** Makes the web view at once, so that it can be set up before the fragment is shown. */
    public void init(Context context, Uri uri, BridgeWebViewClient client, BridgeWebChromeClient chromeClient) {
        webView = new BridgeWebView(context);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(uri.toString());
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        return webView;
    }

    /** @return whether the page went back */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
