/*
 * Bridge plugin for the getLocation action. It shows the host activity's locating indicator, then
 * on the main thread picks the newest cached fix across the enabled providers, hides the indicator
 * and answers the callback with latitude and longitude or with an error message. No new fix is
 * requested, so only fixes the system already holds can be returned.
 */
package com.alibaba.module.android.mini.app.windvane.plugin;

import webview.bridge.base.jsbridge.JsApiPlugin;
import webview.bridge.base.jsbridge.JsCallbackContext;
import webview.bridge.base.jsbridge.JsResult;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位: answers the device's last known location, showing the locating indicator while it looks.
 */
public class WVLocation extends JsApiPlugin {
    @Override
    protected boolean execute(String action, String params, final JsCallbackContext callback) {
        // Any other action falls through to return false.
        if ("getLocation".equals(action)) {
            // The plugin's context must be a MiniAppActivity; any other context fails this cast
            // with a ClassCastException.
            final MiniAppActivity activity = (MiniAppActivity) mContext;
            activity.showLocating();
            // Looked up after the indicator is shown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Location location = lastKnownLocation();
                    // Hidden before either answer is sent, so the indicator also goes away on both
                    // error paths.
                    activity.hideLocating();
                    JsResult wvResult = new JsResult();
                    // No enabled provider, no cached fix or a missing permission all end here with
                    // the message "no location".
                    if (location == null) {
                        wvResult.addData("msg", "no location");
                        callback.error(wvResult);
                        return;
                    }
                    try {
                        JSONObject coords = new JSONObject();
                        coords.put("latitude", location.getLatitude());
                        coords.put("longitude", location.getLongitude());
                        wvResult.addData("coords", coords);
                    } catch (JSONException e) {
                        wvResult.addData("msg", e.getMessage());
                        callback.error(wvResult);
                        return;
                    }
                    wvResult.setSuccess();
                    callback.success(wvResult);
                }
            });
            return true;
        }
        return false;
    }

    /** @return the newest last known location of the enabled providers, null without one or without permission */
    private Location lastKnownLocation() {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only the enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the fix with the largest time stamp, e.g. fixes stamped 1000 and 1500
                // leave the one stamped 1500.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // Without location permission getLastKnownLocation throws; any fix found so far is
            // dropped.
            return null;
        }
        return location;
    }
}
