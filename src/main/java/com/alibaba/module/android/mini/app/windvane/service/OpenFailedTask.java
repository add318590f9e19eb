/*
 * Main-thread task that tells the open listener a download failed, using the app id from the
 * update data held by the DownloadCallback that posted it.
 */
package com.alibaba.module.android.mini.app.windvane.service;

import com.alibaba.module.android.mini.app.api.MiniAppConstants;

class OpenFailedTask implements Runnable {

    final DownloadCallback download;

    OpenFailedTask(DownloadCallback download) {
        this.download = download;
    }

    @Override
    public void run() {
        // A null listener means the caller did not ask to be notified, so nothing is reported.
        if(download.openListener != null) {
            download.openListener.onOpenFailed(download.updateData.appId, MiniAppConstants.ERROR_CODE_MINI_APP_DOWNLOAD_ERROR);
        }
    }
}
