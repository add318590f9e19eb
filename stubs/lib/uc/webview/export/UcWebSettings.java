/*
 * Stand-in for the UC web core's settings (outside code that can't be had; the UC core is not
 * used here): the user agent.
 */
package lib.uc.webview.export;

public class UcWebSettings {
    private String userAgent;

    public void setUserAgentString(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgentString() {
        return userAgent;
    }
}
