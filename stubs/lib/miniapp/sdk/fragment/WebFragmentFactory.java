/*
 * Stand-in for the mini-app SDK's WebFragmentFactory (outside code that can't be had): adds a
 * WebViewFragment for the URI to the activity's container.
 */
package lib.miniapp.sdk.fragment;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hybrid.web.core.fragment.WebViewFragment;
import hybrid.web.core.view.BridgeWebChromeClient;
import hybrid.web.core.view.BridgeWebViewClient;

public class WebFragmentFactory {
    private static final WebFragmentFactory INSTANCE = new WebFragmentFactory();

    public static WebFragmentFactory getInstance() {
        return INSTANCE;
    }

    public Fragment createFragment(FragmentActivity activity, Uri uri, int containerId, BridgeWebViewClient client,
                                   BridgeWebChromeClient chromeClient) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.init(activity, uri, client, chromeClient);
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitNow();
        return fragment;
    }
}
