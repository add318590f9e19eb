/*
 * Serves web view resource requests for installed mini app packages from local files instead of
 * the network. onEvent hands each event to resolveResource. That method asks MiniAppPackageManager
 * whether the URL belongs to a package and where its file lies. It then wraps the file bytes in a
 * ResourceResponse whose MIME type is taken from the URL.
 */
package com.alibaba.module.android.mini.app.windvane.interceptor;

import webview.bridge.base.event.EventContext;
import webview.bridge.base.event.EventListener;
import webview.bridge.base.event.EventResult;
import webview.bridge.base.resource.ResourceResponse;

import android.text.TextUtils;

import common.foundation.utils.io.FileUtil;
import common.foundation.utils.mime.MimeTypeUtil;
import common.foundation.utils.network.http.constants.HttpConstants;

import miniapp.sdk.core.base.packages.resource.local.store.MiniAppPackageManager;

import java.io.ByteArrayInputStream;
import java.io.File;

public class MiniAppWindVaneInterceptor implements EventListener {

    private EventResult resolveResource(int event, EventContext request, Object... args) {
        // A null request or an empty URL yields null rather than an unhandled result.
        if(null == request || TextUtils.isEmpty(request.url)) {
            return null;
        }

        EventResult response;

        // serve resources of installed mini app packages from the local file
        if (MiniAppPackageManager.getInstance().isPackageResource(request.url)
                && (event == 1004 || event == 1008)) {

            File file = MiniAppPackageManager.getInstance().getResourceFile(request.webView.getContext(), request.url);
            if (null != file && file.exists()) {
                String mimeType = MimeTypeUtil.getMimeType(request.url);
                byte[] data = FileUtil.readBytes(file);
                // A missing or empty file also falls through to EventResult(false).
                if (null != data && data.length > 0) {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                    ResourceResponse resourceResponse = new ResourceResponse(mimeType, HttpConstants.DEFAULT_CHARSET, inputStream, null);
                    response = new EventResult(true, resourceResponse);
                    return response;
                }
            }
        }

        response = new EventResult(false);
        return response;
    }

    @Override
    public EventResult onEvent(int event, EventContext request, Object... args) {
        return resolveResource(event, request, args);
    }
}
