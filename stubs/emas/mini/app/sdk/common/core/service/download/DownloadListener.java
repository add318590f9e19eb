/*
 * Stand-in for the mini-app SDK's DownloadListener (outside code that can't be had).
 */
package emas.mini.app.sdk.common.core.service.download;

public interface DownloadListener {
    void onDownloadFailed(String downloadUrl, int errorCode, String errorMessage);

    void onDownloadSuccess(String downloadUrl, String path);
}
