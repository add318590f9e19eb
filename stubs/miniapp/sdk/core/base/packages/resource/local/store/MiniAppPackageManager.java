/*
 * Stand-in for the mini-app SDK's MiniAppPackageManager (outside code that can't be had): maps a
 * package URL to the file of the installed package.
 */
package miniapp.sdk.core.base.packages.resource.local.store;

import android.content.Context;
import android.net.Uri;

import emas.mini.app.sdk.windvane.core.storage.cache.MiniAppCache;
import emas.mini.app.sdk.windvane.core.storage.cache.MiniAppPackage;

import java.io.File;

public class MiniAppPackageManager {
    private static final MiniAppPackageManager INSTANCE = new MiniAppPackageManager();

    public static MiniAppPackageManager getInstance() {
        return INSTANCE;
    }

    public boolean isPackageResource(String url) {
        return url.startsWith(MiniAppPackage.BASE_URL);
    }

    /** @return the package file of the URL, or null when the URL names none */
    public File getResourceFile(Context context, String url) {
        String path = Uri.parse(url).getPath();
        String[] parts = path == null ? new String[0] : path.replaceFirst("^/", "").split("/", 2);
        if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return null;
        }
        return new File(MiniAppCache.appDir(context, parts[0]), parts[1]);
    }
}
