/*
 * Handles callbacks from the GCM library's base intent service for this SDK. The sender id it
 * reports comes from AgmoPush, which falls back to the value saved in preferences. A new
 * registration id is forwarded to ServerUtilities for the backend, while messages, deletions and
 * errors are only logged in debug mode.
 */
package com.norrolor.mobilecms.pnad;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrolor.mobilecms.MobileCMS;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * @hide
 * */
public class GCMReceiver extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	@Override
	protected String[] getSenderIds(Context context) {
		String strId = "";
		try {
			// If this lookup throws, strId stays as the empty string, so the returned array still
			// holds exactly one element.
			strId = AgmoPush.getInstance().getSenderId(context);
		} catch (Exception e) {
			if (MobileCMS.isDebugMode()) {
				Log.e(TAG, "Error Occurs while getting Sender Ids");
				e.printStackTrace();
			}
		}
		String[] id = { strId };
		return id;
	}

	@Override
	protected final void onRegistered(Context context, String registrationId) {
		if (MobileCMS.isDebugMode()) {
			Log.i(TAG, "Device registered: regId = " + registrationId);
		}
		// The boolean result is ignored here; on failure the registered-on-server flag stays
		// unset, so a later AgmoPush.registerDeviceToken call with a cached id will retry in its
		// background task.
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected final void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if (MobileCMS.isDebugMode()) {
			Log.i(TAG, "Received message");
		}
		
	}

	@Override
	protected final void onDeletedMessages(Context context, int total) {
		if (MobileCMS.isDebugMode()) {
			Log.i(TAG, "Received deleted messages notification");
		}
	}

	@Override
	public final void onError(Context context, String errorId) {
		if (MobileCMS.isDebugMode()) {
			Log.i(TAG, "Received error: " + errorId);
		}
	}

	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		if (MobileCMS.isDebugMode()) {
			Log.i(TAG, "Received recoverable error: " + errorId);
		}
		// Leaves the retry decision to the base class's default.
		return super.onRecoverableError(context, errorId);
	}
}
