/*
 * Answers whether the device has a connected network, using the system connectivity service.
 */
package com.norrolor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/**
	 * @return true while a network is connected
	 */
	public static boolean checkWifi(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// True for any connected network, whatever its type; no active network gives false.
		return network != null && network.isConnected();
	}
}
