/*
 * Stand-in for the mini-app SDK's MiniAppDownloader (outside code that can't be had): fetches a
 * package URL into a file on a background thread, then tells the listener there.
 */
package emas.mini.app.sdk.common.core.service.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class MiniAppDownloader {
    public static final int ERROR_DOWNLOAD = -1;

    public static void download(Context context, String appId, final String url, final File file, String type,
                                final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    listener.onDownloadFailed(url, ERROR_DOWNLOAD, String.valueOf(e));
                    return;
                }
                listener.onDownloadSuccess(url, file.getAbsolutePath());
            }
        }, "MiniAppDownloader").start();
    }
}
