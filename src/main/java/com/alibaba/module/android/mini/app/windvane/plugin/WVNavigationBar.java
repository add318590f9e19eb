package com.alibaba.module.android.mini.app.windvane.plugin;

import a.b.a.r.d_2;
import a.b.a.r.i_2;
import a.b.a.r.q;

import android.util.DisplayMetrics;

import com.alibaba.module.android.mini.app.windvane.MiniAppActivity;
import com.alibaba.module.android.mini.app.windvane.NavigationBarData;

import e.f.a.h_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航栏
 */
public class WVNavigationBar extends d_2 {
    /**
     * Handles "update" and "getHeight"; any other action falls through to the return false at the
     * end.
     */
    @Override
    protected boolean execute(String action, String params, i_2 call) {
        if ("update".equals(action)) {
            try {
                // A params string that is not a JSON object throws here and goes to the
                // HY_PARAM_ERR branch, so the bar is left unchanged.
                JSONObject jsonObject = new JSONObject(params);
                final NavigationBarData navigationBarData = new NavigationBarData();
                // Only keys present in params are copied; absent ones stay at NavigationBarData's
                // own defaults. Values are read as strings, so a numeric or boolean value arrives
                // as its text form.
                if (jsonObject.has("title")) {
                    navigationBarData.title = jsonObject.optString("title");
                }
                if (jsonObject.has("titleColor")) {
                    navigationBarData.titleColor = jsonObject.optString("titleColor");
                }
                if (jsonObject.has("barStyle")) {
                    navigationBarData.barStyle = jsonObject.optString("barStyle");
                }
                if (jsonObject.has("backgroundColor")) {
                    navigationBarData.backgroundColor = jsonObject.optString("backgroundColor");
                }
                if (jsonObject.has("hideBackButton")) {
                    navigationBarData.hideBackButton = jsonObject.optString("hideBackButton");
                }
                if (jsonObject.has("theme")) {
                    navigationBarData.theme = jsonObject.optString("theme");
                }
                final MiniAppActivity act = (MiniAppActivity) mContext;
                // The bar is updated later on the UI thread, so call.n below runs before the bar
                // actually changes.
                act.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ((MiniAppActivity) mContext).updateNavigationBar(navigationBarData);
                        }
                    }
                );
                q wvResult = new q();
                wvResult.g();
                call.n(wvResult);
            } catch (JSONException e) {
                q wvResult = new q();
                wvResult.f("HY_PARAM_ERR");
                call.d(wvResult);
            }
        } else if ("getHeight".equals(action)) {
            q wvResult = new q();
            // Only a MiniAppActivity can report bar heights; any other host context gets
            // HY_FAILED.
            if (mContext instanceof MiniAppActivity) {
                wvResult.g();
                MiniAppActivity act = (MiniAppActivity)mContext;
                wvResult.a("height", act.getNavigationBar());

                // screenWidth and screenHeight are in raw pixels from the current display metrics,
                // not in dp.
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                wvResult.a("screenWidth", dm.widthPixels);
                wvResult.a("screenHeight", dm.heightPixels);
                wvResult.a("actionBarHeight", h_2.o(act));
                call.n(wvResult);
            } else {
                wvResult.f("HY_FAILED");
                call.d(wvResult);
            }
        }
        return false;
    }
}
