/*
 * Hosts one mini app page in a web fragment built from the intent's "url" and wraps it in a native
 * navigation bar with back, close and more buttons. onCreate builds the fragment with a web view
 * client that records each requested http(s) origin per mini app id and passes page navigations
 * and popup windows through registered URL interceptors. It then extends the user agent with
 * provider strings and lets web view providers configure the view. Lifecycle calls, activity
 * results and the back key are forwarded to the fragment. Other code restyles the bar through
 * updateNavigationBar, showLocating and hideLocating, which share the "light"/"dark" tag on the
 * more icon to pick an icon set.
 */
package com.alibaba.module.android.mini.app.windvane;

import hybrid.web.core.event.WebEventCenter;
import hybrid.web.core.fragment.WebViewFragment;
import hybrid.web.core.view.BridgeWebChromeClient;
import hybrid.web.core.view.BridgeWebView;
import hybrid.web.core.view.BridgeWebViewClient;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.k;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.LinearInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.module.android.core.api.provider.IProvider;
import com.alibaba.module.android.core.servicebus.provider.ProviderManager;
import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.ILoadingService;
import com.alibaba.module.android.mini.app.api.IMiniAppFavoriteService;
import com.alibaba.module.android.mini.app.api.IToastService;
import com.alibaba.module.android.mini.app.api.Result;
import com.alibaba.module.android.mini.app.api.ToastType;
import com.alibaba.module.android.mini.app.api.windvane.IMiniAppUAProvider;
import com.alibaba.module.android.mini.app.api.windvane.IMiniAppUrlInterceptProvider;
import com.alibaba.module.android.mini.app.api.windvane.IMiniAppWebViewProvider;
import com.alibaba.module.android.mini.app.windvane.util.Utils;

import lib.common.core.api.util.tools.log.impl.Logger;
import lib.miniapp.sdk.MiniAppConfig;
import lib.miniapp.sdk.fragment.WebFragmentFactory;
import lib.statusbar.core.StatusBarHelper;
import lib.uc.webview.export.UcWebSettings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Set as the click listener for the three navigation bar buttons only when the native bar is
 * shown; onClick routes by view id.
 */
public class MiniAppActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Created once in onCreate by WebFragmentFactory; later methods cast it to k or to
     * WebViewFragment depending on the branch they take.
     */
    private Fragment webFragment;
    /**
     * Launch URL from the intent's "url" extra; it is also the source of the mini app id used for
     * favorites and origin recording.
     */
    private String miniAppUrl;
    private boolean privilegeMiniApp = false;
    /**
     * The native bar is hidden only when this and privilegeMiniApp are both true; either flag
     * alone keeps it.
     */
    private boolean customNavigationBar = false;

    /**
     * Steps back in page history when possible, otherwise closes the activity. The branch follows
     * MiniAppConfig rather than the fragment's runtime type, so the config has to match the
     * fragment the factory built or the cast fails.
     */
    private void goBackOrFinish() {
        boolean isHandled = false;
        if (MiniAppConfig.getInstance().isUseUc()) {
            WVUCWebView webView = ((k) webFragment).e();
            // A null web view counts as having no history, so the activity finishes.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                isHandled = true;
            }
        } else {
            WebView webView = ((WebViewFragment) webFragment).getWebView();
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                isHandled = true;
            }
        }

        if (!isHandled) {
            finish();
        }
    }

    /**
     * Offers to add the mini app to favorites before leaving, but only when there is an id, a
     * favorite service, and the app is not yet a favorite; every other case finishes at once.
     */
    private void handleClose() {
        final String miniAppId = Utils.getMiniAppId(miniAppUrl);
        if (TextUtils.isEmpty(miniAppId)) {
            finish();
            return;
        }

        final IMiniAppFavoriteService favoriteService = ServiceManager.getInstance().getService(IMiniAppFavoriteService.class.getName());
        if (favoriteService == null || favoriteService.isFavorite(miniAppId)) {
            finish();
            return;
        }

        // The first listener is the confirm action and the second the decline; the decline
        // finishes at once, the confirm only once the favorite call answers.
        Utils.showAddFavoriteDialog(this, miniAppId, new OnClickListener() {
            @Override
            public void onClick(View view) {
                final ILoadingService service = ServiceManager.getInstance().getService(ILoadingService.class.getName());
                if (service != null) {
                    service.showLoading(MiniAppActivity.this);
                }

                // The callback may arrive off the main thread, so each UI change is posted with
                // runOnUiThread; the loading indicator is hidden whatever the result, even a null
                // one.
                favoriteService.addToFavorites(miniAppId, (Result result) -> {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (service != null) {
                                service.hideLoading(MiniAppActivity.this);
                            }
                        }
                    });

                    // A null result shows no message. With a toast service a success or error
                    // toast is shown even for an empty msg, while the plain Toast fallback appears
                    // only when msg has text.
                    if (result != null) {
                        final IToastService toastService = ServiceManager.getInstance().getService(IToastService.class.getName());
                        if (toastService != null) {
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastService.show(MiniAppActivity.this, result.success ? ToastType.SUCCESS : ToastType.ERROR, result.msg);
                                    }
                                });
                            }
                        } else if (!TextUtils.isEmpty(result.msg)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MiniAppActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    // Finishes after the favorite attempt whether it succeeded or not, unless the
                    // activity is already finishing.
                    if (!isFinishing()) {
                        finish();
                    }
                });
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showMoreDialog() {
        Utils.showMiniAppMoreDialog(this, miniAppUrl);
    }

    public int getNavigationBarHeight() {
        // Reads the laid-out height, so it is 0 before the first layout pass.
        return findViewById(R.id.rl_mini_app_navigation_bar).getHeight();
    }

    /**
     * Stops the pulsing started by showLocating and restores the plain more icon; the "light" tag
     * written by updateNavigationBar selects the light drawable.
     */
    public void hideLocating() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_mini_app_navigation_bar_action_more);
        Object tag = imageView.getTag();
        imageView.setImageResource(tag != null && TextUtils.equals("light", tag.toString()) ?
                R.drawable.mini_app_navigation_bar_action_more_light :
                R.drawable.mini_app_navigation_bar_action_more);
        if (locatingAnimator != null) {
            locatingAnimator.end();
            locatingAnimator = null;
        }
        // Forced back to fully opaque whether or not an animator was running.
        imageView.setAlpha(1);
    }

    public boolean isPrivilegeMiniApp() {
        return privilegeMiniApp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the fragment instead of the activity's default handling whenever a
        // fragment exists.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_mini_app_navigation_bar_action_close) {
            handleClose();
        } else if (view.getId() == R.id.fl_mini_app_navigation_bar_action_more) {
            showMoreDialog();
        } else if (view.getId() == R.id.fl_mini_app_navigation_bar_back) {
            goBackOrFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mini_app_activity_mini_app);
        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.statusBarView(R.id.status_bar);
        statusBarHelper.statusBarDarkFont(true);
        statusBarHelper.init();

        this.miniAppUrl = getIntent().getStringExtra("url");
        this.privilegeMiniApp = getIntent().getBooleanExtra("isPrivilege", false);
        this.customNavigationBar = getIntent().getBooleanExtra("isCustomNavigationBar", false);
        // The fragment goes into fl_mini_app with a custom view client and chrome client; every
        // web-side hook below lives in these two anonymous classes.
        webFragment = WebFragmentFactory.getInstance().createFragment(this, Uri.parse(this.miniAppUrl), R.id.fl_mini_app, new BridgeWebViewClient(this) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Pairs with onPageStarted: the loading view shown when a page starts is hidden
                // here. Both casts assume the fragment's view is a BridgeWebView.
                super.onPageFinished(webView, url);
                ((BridgeWebView) webView).hideLoadingView();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                ((BridgeWebView) webView).showLoadingView();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            // The WebResourceRequest overload above adds nothing of its own; this one records the
            // origin before deferring to the base class.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // No origin is recorded when the launch URL yields no mini app id.
                final String miniAppId = Utils.getMiniAppId(miniAppUrl);
                if (!TextUtils.isEmpty(miniAppId)) {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    String host = uri.getAuthority();
                    if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)
                            && scheme.toLowerCase().startsWith("http")) {
                        final String domain = scheme.toLowerCase() + "://" + host;

                        // remember every http(s) origin the mini app requests
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // WebView calls shouldInterceptRequest off the main thread;
                                // running this read-check-write on the main thread keeps
                                // concurrent requests from overwriting each other's additions.
                                SharedPreferences sp = getSharedPreferences("emas_mini_app_domain", Context.MODE_PRIVATE);
                                Set<String> domains = sp.getStringSet(miniAppId, null);
                                // An origin that is already stored ends the task without a write.
                                if (domains != null && domains.contains(domain)) {
                                    return;
                                }

                                // A fresh set is written because the set returned by getStringSet
                                // must not be modified in place, and such changes are not reliably
                                // saved.
                                Set<String> newDomains = new HashSet<String>();
                                if (domains != null) {
                                    newDomains.addAll(domains);
                                }
                                newDomains.add(domain);
                                sp.edit().putStringSet(miniAppId, newDomains).apply();
                            }
                        });
                    }
                }

                // Recording never changes the response; loading proceeds as the base client
                // decides.
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Interceptors are asked in registration order; the first one that returns true
                // claims the URL, and the web view does not load it.
                List<IProvider> providers = ProviderManager.getInstance().getProvider(IMiniAppUrlInterceptProvider.class.getName());
                if (providers != null) {
                    for (IProvider provider : providers) {
                        if (provider instanceof IMiniAppUrlInterceptProvider) {
                            if (((IMiniAppUrlInterceptProvider) provider).intercept(webView.getContext(), url)) {
                                return true;
                            }
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }, new BridgeWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Every console message is logged under the MiniApp tag and reported as handled.
                Logger.log("MiniApp", "consoleMessage is: " + consoleMessage.message());
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A throwaway view, not added to any layout here, is handed back as the new
                // window; it only catches the first URL the popup tries to open.
                WebView tempWebView = new WebView(view.getContext());
                tempWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        List<IProvider> providers = ProviderManager.getInstance().getProvider(IMiniAppUrlInterceptProvider.class.getName());
                        if (providers != null) {
                            for (IProvider provider : providers) {
                                if (provider instanceof IMiniAppUrlInterceptProvider) {
                                    if (((IMiniAppUrlInterceptProvider) provider).intercept(view.getContext(), url)) {
                                        return true;
                                    }
                                }
                            }
                        }

                        // URLs that no interceptor claims are loaded into mWebView, and returning
                        // true stops the temporary view from loading them itself.
                        mWebView.loadUrl(url);
                        return true;
                    }
                });

                // Handing the temporary view through the transport and sending the message
                // completes the window request; returning true reports that a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(tempWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        // Each provider receives the original UA, not the accumulated one, and its string is
        // appended after a space, so UA "U" with providers giving "A" and "B" becomes "U A B".
        if (webFragment instanceof k) {
            WVUCWebView webView = ((k) webFragment).e();
            UcWebSettings settings = webView.getSettings();
            String ua = webView.getUserAgentString();
            //添加Provider扩展UA
            List<IProvider> providers = ProviderManager.getInstance().getProvider(IMiniAppUAProvider.class.getName());
            // With no provider list the UA is left untouched; an empty list writes back the same
            // UA.
            if (providers != null) {
                StringBuilder extraUA = new StringBuilder();
                for (IProvider provider : providers) {
                    if (provider instanceof IMiniAppUAProvider) {
                        extraUA.append(" ").append(((IMiniAppUAProvider) provider).getUA(ua));
                    }
                }
                settings.setUserAgentString(ua + extraUA.toString());
            }
        } else {
            WebView webView = ((WebViewFragment) webFragment).getWebView();
            WebSettings settings = webView.getSettings();
            String ua = settings.getUserAgentString();
            // Only the non-UC view enables plugins and, from Lollipop on, mixed-content
            // compatibility mode, which lets HTTPS pages load some HTTP content.
            settings.setPluginState(PluginState.ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            //添加Provider扩展UA
            List<IProvider> providers = ProviderManager.getInstance().getProvider(IMiniAppUAProvider.class.getName());
            if (providers != null) {
                StringBuilder extraUA = new StringBuilder();
                for (IProvider provider : providers) {
                    if (provider instanceof IMiniAppUAProvider) {
                        extraUA.append(" ").append(((IMiniAppUAProvider) provider).getUA(ua));
                    }
                }
                settings.setUserAgentString(ua + extraUA.toString());
            }
        }

        // Runs after the UA is set, so each web view provider sees the extended UA when it
        // configures the view.
        if (webFragment instanceof WebViewFragment) {
            List<IProvider> providers = ProviderManager.getInstance().getProvider(IMiniAppWebViewProvider.class.getName());
            if (providers != null) {
                for (IProvider provider : providers) {
                    if (provider instanceof IMiniAppWebViewProvider) {
                        ((IMiniAppWebViewProvider) provider).initWebView(((WebViewFragment) webFragment).getWebView());
                    }
                }
            }
        }

        // The listener consumes every long press, so the web view's default long-press behaviour
        // does not run.
        if (webFragment instanceof WebViewFragment) {
            ((WebViewFragment) webFragment).getWebView().setLongClickable(true);
            ((WebViewFragment) webFragment).getWebView().setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }

        // A privileged app with its own bar gets the full screen: the native bar is hidden,
        // content is pinned to the top, and no button listeners are set. updateNavigationBar then
        // has no effect because the bar is not visible.
        if (customNavigationBar && privilegeMiniApp) {
            findViewById(R.id.rl_mini_app_navigation_bar).setVisibility(View.GONE);
            LayoutParams params = (LayoutParams) findViewById(R.id.fl_mini_app).getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            findViewById(R.id.fl_mini_app).setLayoutParams(params);
        } else {
            findViewById(R.id.fl_mini_app_navigation_bar_action_close).setOnClickListener(this);
            findViewById(R.id.fl_mini_app_navigation_bar_action_more).setOnClickListener(this);
            findViewById(R.id.fl_mini_app_navigation_bar_back).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The "closeApp" event is posted 300 ms later on the main looper, so it runs after the
        // fragment's onDestroy below; it is sent only for a WebViewFragment.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webFragment instanceof WebViewFragment) {
                    WebEventCenter.postNotification((BridgeWebView) ((WebViewFragment) webFragment).getWebView(), "closeApp", null);
                }
            }
        }, 300);
        if (webFragment != null) {
            webFragment.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the fragment first; the activity's default back behaviour applies
        // only when the fragment does not consume it. As in goBackOrFinish, the branch follows
        // MiniAppConfig.
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null) {
            boolean isHandled = false;
            if (MiniAppConfig.getInstance().isUseUc()) {
                isHandled = ((k) webFragment).f();
            } else {
                isHandled = ((WebViewFragment) webFragment).onBackPressed();
            }
            if (isHandled) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fragment's pause is called directly after the activity's; onResume and onStop below
        // follow the same pattern.
        if (webFragment != null) {
            webFragment.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webFragment != null) {
            webFragment.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webFragment != null) {
            webFragment.onStop();
        }
    }

    /**
     * Current pulse animation on the more icon; null after hideLocating.
     */
    private ObjectAnimator locatingAnimator;

    /**
     * Swaps the more icon for the locating icon in the current theme and pulses it.
     */
    public void showLocating() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_mini_app_navigation_bar_action_more);
        Object tag = imageView.getTag();
        imageView.setImageResource(tag != null && TextUtils.equals("light", tag.toString()) ?
                R.drawable.mini_app_navigation_bar_action_locating_light : R.drawable.mini_app_navigation_bar_action_locating);
        // Any previous animator is ended first, so two never animate the same view at once.
        if (locatingAnimator != null) {
            locatingAnimator.end();
        }
        // Alpha runs 1 to 0 to 1 over 1600 ms with linear timing, fading out for 800 ms and back
        // in for 800 ms, repeating until hideLocating ends it.
        locatingAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f, 1f);
        locatingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        locatingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        locatingAnimator.setInterpolator(new LinearInterpolator());
        locatingAnimator.setDuration(1600);
        locatingAnimator.start();
    }

    /**
     * Applies each non-null field of navigation to the bar; null fields leave that part as it is.
     * Nothing changes while the bar is hidden.
     */
    public void updateNavigationBar(NavigationBarData navigation) {
        if (navigation == null) {
            return;
        }
        if (findViewById(R.id.rl_mini_app_navigation_bar).getVisibility() != View.VISIBLE) {
            return;
        }
        if (navigation.title != null) {
            ((TextView) findViewById(R.id.tv_mini_app_title)).setText(navigation.title);
        }
        // A missing "#" is added, so "ff0000" becomes "#ff0000"; a value that Color.parseColor
        // rejects is ignored and the old colour stays.
        if (navigation.titleColor != null) {
            try {
                ((TextView) findViewById(R.id.tv_mini_app_title)).setTextColor(Color.parseColor(navigation.titleColor.startsWith("#")
                        ? navigation.titleColor : ("#" + navigation.titleColor)));
            } catch (IllegalArgumentException ex) {
            }
        }
        // "normal" places the content below the bar and clears top alignment by passing 0; "float"
        // adds top alignment. Other values change nothing.
        if (navigation.barStyle != null) {
            LayoutParams params = (LayoutParams) findViewById(R.id.fl_mini_app).getLayoutParams();
            if (TextUtils.equals("normal", navigation.barStyle)) {
                params.addRule(RelativeLayout.BELOW, R.id.rl_mini_app_navigation_bar);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                findViewById(R.id.fl_mini_app).setLayoutParams(params);
            } else if (TextUtils.equals("float", navigation.barStyle)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                findViewById(R.id.fl_mini_app).setLayoutParams(params);
            }
        }
        if (navigation.backgroundColor != null) {
            try {
                int color = Color.parseColor(navigation.backgroundColor.startsWith("#")
                        ? navigation.backgroundColor : "#" + navigation.backgroundColor);
                findViewById(R.id.rl_mini_app_navigation_bar).setBackgroundColor(color);
            } catch (IllegalArgumentException ex) {
            }
        }
        // Boolean.parseBoolean treats only "true", in any case, as true, so "true" hides the back
        // button and any other string shows it.
        if (navigation.hideBackButton != null) {
            findViewById(R.id.fl_mini_app_navigation_bar_back).setVisibility(Boolean.parseBoolean(navigation.hideBackButton) ?
                    View.GONE : View.VISIBLE);
        }
        // The tag stored on the more icon records the theme for showLocating and hideLocating.
        // "light" uses light icons with light status bar text, "dark" the reverse; other strings
        // are ignored.
        if (navigation.theme != null) {
            if (TextUtils.equals("light", navigation.theme)) {
                ((ImageView) findViewById(R.id.iv_mini_app_navigation_bar_action_close)).setImageResource(R.drawable.mini_app_navigation_bar_action_close_light);
                ((ImageView) findViewById(R.id.iv_mini_app_navigation_bar_action_more)).setImageResource(R.drawable.mini_app_navigation_bar_action_more_light);
                ((ImageView) findViewById(R.id.iv_mini_app_navigation_bar_action_more)).setTag("light");
                findViewById(R.id.ll_mini_app_navigation_bar_action).setBackgroundResource(R.drawable.mini_app_navigation_bar_action_bg_light);
                ((ImageView) findViewById(R.id.iv_mini_app_navigation_back)).setImageResource(R.drawable.mini_app_navigator_back_light);
                StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
                statusBarHelper.statusBarView(R.id.status_bar);
                statusBarHelper.statusBarDarkFont(false);
                statusBarHelper.init();
            } else if (TextUtils.equals("dark", navigation.theme)) {
                ((ImageView) findViewById(R.id.iv_mini_app_navigation_bar_action_close)).setImageResource(R.drawable.mini_app_navigation_bar_action_close);
                ((ImageView) findViewById(R.id.iv_mini_app_navigation_bar_action_more)).setImageResource(R.drawable.mini_app_navigation_bar_action_more);
                ((ImageView) findViewById(R.id.iv_mini_app_navigation_bar_action_more)).setTag("dark");
                findViewById(R.id.ll_mini_app_navigation_bar_action).setBackgroundResource(R.drawable.mini_app_navigation_bar_action_bg);
                ((ImageView) findViewById(R.id.iv_mini_app_navigation_back)).setImageResource(R.drawable.mini_app_navigator_back);
                StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
                statusBarHelper.statusBarView(R.id.status_bar);
                statusBarHelper.statusBarDarkFont(true);
                statusBarHelper.init();
            }
        }
    }
}
