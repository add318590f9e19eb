/*
 * Stand-in for the UC web core's fragment (outside code that can't be had; the UC core is not used
 * here), under the short name that MiniAppActivity names: e() is its web view, f() goes back in it.
 */
package android.taobao.windvane.extra.uc;

import androidx.fragment.app.Fragment;

public class k extends Fragment {
    private final WVUCWebView webView = new WVUCWebView();

    public WVUCWebView e() {
        return webView;
    }

    /** @return whether the page went back */
    public boolean f() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
