/*
 * Carries everything needed to finish opening a mini app once its package download ends, so the
 * downloader can hand control back to WindVaneMiniAppService. On success the downloaded zip path
 * goes straight to openMiniAppPackage; on failure the error is logged and an OpenFailedTask is
 * posted to the main thread to tell the listener.
 */
package com.alibaba.module.android.mini.app.windvane.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.module.android.mini.app.api.MiniAppOpenConfiguration;
import com.alibaba.module.android.mini.app.api.OnOpenMiniAppListener;
import com.alibaba.module.android.mini.app.api.UpdateData;

import emas.mini.app.sdk.common.core.service.download.DownloadListener;
import emas.mini.app.sdk.common.core.service.log.MiniAppLogger;
import emas.mini.app.sdk.windvane.core.storage.cache.MiniAppPackage;

class DownloadCallback implements DownloadListener {

    /**
     * Fields are package-private so OpenFailedTask can read openListener and updateData directly.
     */
    final WindVaneMiniAppService service;
    final Context context;
    final MiniAppPackage appPackage;
    final String url;
    final MiniAppOpenConfiguration configuration;
    final OnOpenMiniAppListener openListener;
    final UpdateData updateData;

    DownloadCallback(WindVaneMiniAppService service, Context context, MiniAppPackage appPackage, String url, MiniAppOpenConfiguration configuration,
                     OnOpenMiniAppListener openListener, UpdateData updateData) {
        this.service = service;
        this.context = context;
        this.appPackage = appPackage;
        this.url = url;
        this.configuration = configuration;
        this.openListener = openListener;
        this.updateData = updateData;
    }

    @Override
    public void onDownloadFailed(String downloadUrl, int errorCode, String errorMessage) {
        MiniAppLogger.log("WindVaneMiniAppService", "download url: " + downloadUrl + ", fail: " + errorMessage);
        // The failure is posted to the main looper so the open listener is always called on the
        // main thread, whatever thread the downloader reports from.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new OpenFailedTask(this));
    }

    @Override
    public void onDownloadSuccess(String downloadUrl, String path) {
        // Unzipping and installing run on the thread that delivers this callback;
        // openMiniAppPackage itself posts the listener and activity start to the main thread.
        service.openMiniAppPackage(context, appPackage, url, path, configuration, openListener);
    }
}
