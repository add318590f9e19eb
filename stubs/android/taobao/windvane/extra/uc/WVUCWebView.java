/*
 * Stand-in for the UC web core's web view (outside code that can't be had; the UC core is not used
 * here): its settings, user agent and history.
 */
package android.taobao.windvane.extra.uc;

import lib.uc.webview.export.UcWebSettings;

public class WVUCWebView {
    private final UcWebSettings settings = new UcWebSettings();

    public UcWebSettings getSettings() {
        return settings;
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    /**
     * Always false in this stub, unlike a real web view, which answers from its history.
     */
    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
