/*
 * Stand-in for the old ads SDK's AdView (outside code that can't be had; no ad service is
 * reached): it never gets an ad. loadAd tells the listener that no ad was received, NETWORK_ERROR
 * when no network is connected and NO_FILL otherwise.
 */
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;

    /**
     * Size and unit id go unused here; the real AdView requests ads by them.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        final AdRequest.ErrorCode errorCode = network != null && network.isConnected()
                ? AdRequest.ErrorCode.NO_FILL : AdRequest.ErrorCode.NETWORK_ERROR;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(AdView.this, errorCode);
                }
            }
        });
    }
}
