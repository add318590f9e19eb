package com.norrolor.mobilecms.pnad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norrolor.mobilecms.MobileCMS;
import com.google.android.gcm.GCMRegistrar;

/**
 * Single shared instance. The sender id and registration id are static, so every caller sees the
 * same values.
 */
public class AgmoPush {

	private static AgmoPush instance = null;

	private static String regId = null;

	private static String GCM_SENDER_ID = null;

	protected AgmoPush() {
	}

	public synchronized static AgmoPush getInstance() {
		if (instance == null) {
			instance = new AgmoPush();
		}
		return instance;
	}

	/**
	 * 
	 * @return Unique Device Token registered.
	 * */
	public final String getDeviceToken() {
		return regId;
	}

	/**
	 * 
	 * @return SenderId set to AgmoPush.
	 * */
	public final String getSenderId(Context context) {
		// An empty field is refilled from the value saved in default preferences, which is how the
		// GCM service sees the id after the process restarts. Returns "" if nothing was ever
		// saved.
		if (GCM_SENDER_ID == null || GCM_SENDER_ID.length() == 0) {
			GCM_SENDER_ID = getPrefSenderId(context);
		}
		if (MobileCMS.isDebugMode()) {
			Log.v(CommonUtilities.TAG, "getSenderId() : " + GCM_SENDER_ID);
		}
		return GCM_SENDER_ID;
	}

	/**
	 * Register the device to receive Push Notification using the default
	 * sender id.
	 * 
	 * <p>
	 * 
	 * <b>Important:</b> must setup MobileCMS BEFORE registering the device
	 * token.
	 * 
	 * </p>
	 * 
	 * @return always true.
	 * */
	public final boolean registerDeviceToken(Context context) {
		return registerDeviceToken(context, "000000000000");
	}

	/**
	 * Register the device to receive Push Notification.
	 * 
	 * @param senderId
	 *            Sender Id associated with Google Cloud Messaging.
	 * @return always true.
	 * */
	public final boolean registerDeviceToken(Context context, String senderId) {
		// The app key is checked first because the device upload URL in ServerUtilities is built
		// from it.
		if (MobileCMS.getAppKey(context) == null) {
			throw new IllegalArgumentException("Require to run MobileCMS.setup(<YOUR_APP_KEY>) before register your device token");
		}

		if (senderId == null) {
			throw new IllegalArgumentException(
					"SenderId cannot be NULL. SenderId get from Google API project id registered to use GCM");
		}
		// Kept both in memory and in preferences. The preference write is asynchronous, so a read
		// straight after may still see the previous value.
		GCM_SENDER_ID = senderId;
		setSenderId(context, senderId);

		// Failures of the device and manifest checks are only logged, and registration is
		// attempted anyway.
		try {
			GCMRegistrar.checkDevice(context);
			if (MobileCMS.isDebugMode()) {
				GCMRegistrar.checkManifest(context);
			}
		} catch (Exception e) {
			if (MobileCMS.isDebugMode()) {
				Log.e(CommonUtilities.TAG, "Error Occurs while registering devices");
				e.printStackTrace();
			}
		}

		// An empty id means GCM has no registration yet. register() is asynchronous, and its
		// result arrives in GCMReceiver.onRegistered.
		regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals("")) {
			try {
				GCMRegistrar.register(context, senderId);
			} catch (Exception e) {
				if (MobileCMS.isDebugMode()) {
					Log.e(CommonUtilities.TAG, "Error Occurs while registering devices");
					e.printStackTrace();
				}
			}

		} else {
			if (MobileCMS.isDebugMode()) {
				Log.v(CommonUtilities.TAG, "Already registered");
			}
			// GCM already has an id but the app server has not recorded it. The upload runs off
			// the calling thread because ServerUtilities.register does network I/O and sleeps
			// between retries.
			if (!GCMRegistrar.isRegisteredOnServer(context)) {
				final Context ctxt = context;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(ctxt, regId);
						// All attempts to register with the app server
						// failed, so unregister the device from GCM.
						if (!registered) {
							GCMRegistrar.unregister(ctxt);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
		// The real outcome is only known later, from the asynchronous work started above.
		return true;
	}

	/** Private Methods and Declaration of Class Members */
	private AsyncTask<Void, Void, Void> mRegisterTask;

	private String getPrefSenderId(Context context) {
		// This key must match the one written in setSenderId.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("GCM_SENDER_ID", "");
	}

	private void setSenderId(final Context context, final String id) {

		// commit() blocks on disk I/O, so it runs on a background thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				sp.edit().putString("GCM_SENDER_ID", id).commit();
				return null;
			}
		}.execute();

	}
}
