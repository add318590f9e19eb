/*
 * Stand-in for the mini-app SDK's MiniAppPackage (outside code that can't be had): an installed
 * mini app package; its path is the URL of its entry page, which MiniAppPackageManager serves from
 * the installed files.
 */
package emas.mini.app.sdk.windvane.core.storage.cache;

public class MiniAppPackage {
    /** Package URLs: BASE_URL + appId + "/" + a file of the package. */
    public static final String BASE_URL = "https://miniapp.local/";
    public static final String ENTRY_PAGE = "index.html";

    private String appId;
    private String version;
    private String status;
    private boolean privilege;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isPrivilege() {
        return privilege;
    }

    public void setPrivilege(boolean privilege) {
        this.privilege = privilege;
    }

    public String getPath() {
        return BASE_URL + appId + "/" + ENTRY_PAGE;
    }
}
