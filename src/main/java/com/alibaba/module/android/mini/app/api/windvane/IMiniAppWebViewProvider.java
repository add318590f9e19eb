/*
 * Provider hook that is handed a WebView so its implementation can configure it.
 */
package com.alibaba.module.android.mini.app.api.windvane;

import android.webkit.WebView;

import com.alibaba.module.android.core.api.provider.IProvider;

/**
 * init MiniApp WebView.
 */
public interface IMiniAppWebViewProvider extends IProvider {
    void initWebView(WebView webView);
}
