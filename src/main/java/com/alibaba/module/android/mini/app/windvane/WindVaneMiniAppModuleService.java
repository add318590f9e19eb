/*
 * Sets up the mini app SDK when the module loads and registers a scan-result provider that starts
 * a mini app preview for scanned URLs on a /preview path. loadModule reads the app channel from
 * IAppService and passes it, together with the app key and secret from AppConfig, the app version
 * and fixed flags, to EmasMiniApp before calling init. The other three module hooks do nothing.
 */
package com.alibaba.module.android.mini.app.windvane;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.module.android.core.api.app.IAppService;
import com.alibaba.module.android.core.api.module.IModuleService;
import com.alibaba.module.android.core.common.AppUtils;
import com.alibaba.module.android.core.config.AppConfig;
import com.alibaba.module.android.core.servicebus.provider.ProviderManager;
import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IMiniAppService;

import lib.common.core.api.scan.provider.IScanResultProvider;
import emas.config.base.monitor.MonitorSample;

import java.net.MalformedURLException;
import java.net.URL;

public class WindVaneMiniAppModuleService implements IModuleService {
	@Override
	public void loadModule(Application application) {
		IAppService appService = ServiceManager.getInstance()
				.getService(IAppService.class.getName());
		// The channel is null when no IAppService is registered.
		String channel = appService != null ? appService.getAppChannel(application) : null;
		// All setters run before init, which comes last in the chain.
		EmasMiniApp.getInstance().setOpenLog(false)
				.setAppKey(AppConfig.getPrivateAppKey())
				.setAppSecret(AppConfig.getPrivateAppSecret())
				.setTtid(channel)
				.setAppVersion(AppUtils.getAppVersion(application))
				.setZcacheEnable(true)
				.setOpenMonitor(true)
				.setUseUc(false)
				.setMonitorSample(MonitorSample.All)
				.setEnableDynamic(true)
				.init(application);

		ProviderManager.getInstance().registerProvider(IScanResultProvider.class.getName(), new IScanResultProvider() {
			// Returns true only when the URL starts a preview, so other scan handling can take the
			// URL otherwise.
			public boolean getScanResult(String url) {
				try {
					URL qrUrl = new URL(url);
					// The path must equal "/preview" exactly, with no trailing slash.
					if (TextUtils.equals(qrUrl.getPath(), "/preview")) {
						String query = qrUrl.getQuery();
						if (query == null) {
							return false;
						}
						// "appId=7&publishId=3" gives appId "7" and publishId "3". A pair that
						// does not split into exactly two parts, such as "a=b=c", is skipped;
						// values are not URL-decoded, and a later duplicate key wins.
						String[] queries = query.split("&");
						String publishId = null;
						String appId = null;
						for (String queryItem : queries) {
							String[] items = queryItem.split("=");
							if (items.length == 2) {
								if (TextUtils.equals(items[0], "publishId")) {
									publishId = items[1];
								} else if (TextUtils.equals(items[0], "appId")) {
									appId = items[1];
								}
							}
						}
						// Both ids are required; the full scanned URL is passed along with
						// publishId.
						if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(publishId)) {
							IMiniAppService miniAppService = ServiceManager.getInstance()
									.getService(IMiniAppService.class.getName());
							miniAppService.previewMiniApp(application, url, publishId, null, null);
							return true;
						}
					}
				} catch (MalformedURLException t) {
				}
				// Reached for other paths, missing ids, or a malformed URL, whose exception is
				// swallowed.
				return false;
			}
		});
	}

	/**
	 * No work runs at this stage, nor in the two hooks below.
	 */
	@Override
	public void loadModuleAfterPrivacy(Application application) {

	}

	@Override
	public void loadModuleAfterPrivacyAsync(Application application) {

	}

	@Override
	public void loadModuleAsync(Application application) {

	}
}
