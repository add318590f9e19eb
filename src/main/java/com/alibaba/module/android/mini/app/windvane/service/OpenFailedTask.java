package com.alibaba.module.android.mini.app.windvane.service;

class OpenFailedTask implements Runnable {

    final DownloadCallback download;

    OpenFailedTask(DownloadCallback download) {
        this.download = download;
    }

    @Override
    public void run() {
        if(download.openListener != null) {
            download.openListener.onOpenFailed(download.updateData.appId, 8);
        }
    }
}
