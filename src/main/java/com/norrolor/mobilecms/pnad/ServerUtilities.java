/*
 * Registers a GCM registration id with the push backend by POSTing a JSON body, retrying with
 * jittered exponential backoff. Both GCMReceiver.onRegistered and AgmoPush's background task call
 * register, and only a successful POST sets GCMRegistrar's registered-on-server flag. That flag is
 * what AgmoPush checks to decide whether another attempt is needed. register blocks during its
 * sleeps, so its callers run it off the UI thread.
 */
package com.norrolor.mobilecms.pnad;

import android.content.Context;
import android.util.Log;

import com.norrolor.mobilecms.MobileCMS;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used to communicate with the server.
 * 
 * @hide
 */
public final class ServerUtilities {

	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	/**
	 * Register this account/device pair within the server.
	 * 
	 */
	public static boolean register(final Context context, final String regId) {
		if (MobileCMS.isDebugMode()) {
			Log.i(CommonUtilities.TAG, "registering device (regId = " + regId + ")");
		}
		// The app key travels in the query string, while the device fields go in the JSON body
		// built by post.
		String serverUrl = CommonUtilities.SERVER_URL + "/api/device" + "?appkey=" + MobileCMS.getAppKey(context);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceType", 2);
		params.put("RegistrationId", regId);
		params.put("DeviceId", Installation.id(context));

		// The starting delay falls between 2000 and 2999 ms. With a jitter of 500 the sleeps after
		// attempts 1 to 4 are 2500, 5000, 10000 and 20000 ms, which adds 37.5 s of waiting before
		// the fifth and last try.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// The server might be down, so retry a couple of times.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			if (MobileCMS.isDebugMode()) {
				Log.d(CommonUtilities.TAG, "Attempt #" + i + " to register");
			}
			try {
				post(serverUrl, params);
				// This line is reached only when post returned without throwing, which means the
				// server answered 200.
				GCMRegistrar.setRegisteredOnServer(context, true);

				Log.i("NorroLorSDK", "[NorroLorSDK] Push server registration success! Device Token => " + regId);
				return true;
			} catch (Exception e) {
				// Retry on any error.
				if (MobileCMS.isDebugMode()) {
					Log.e(CommonUtilities.TAG, "Failed to register on attempt " + i, e);
				}
				e.printStackTrace();
				// Skips the pointless sleep after the final failure and falls through to return
				// false.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					if (MobileCMS.isDebugMode()) {
						Log.d(CommonUtilities.TAG, "Sleeping for " + backoff + " ms before retry");
					}
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Interrupted - exit.
					if (MobileCMS.isDebugMode()) {
						Log.d(CommonUtilities.TAG, "Thread interrupted: abort remaining retries!");
					}
					// Restores the interrupt status so the caller can still see it, and gives up
					// on the remaining attempts.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		// Reached after all five attempts fail; AgmoPush's background task reacts to this by
		// unregistering the device from GCM.
		return false;

	}

	/**
	 * Issue a POST request to the server.
	 * 
	 * @param endpoint
	 *            POST address.
	 * @param params
	 *            request parameters.
	 * 
	 * @throws IOException
	 *             propagated from POST.
	 * @throws JSONException
	 *             if building the request body fails.
	 */
	private static void post(String endpoint, Map<String, Object> params) throws IOException, JSONException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// This unchecked exception is still caught by register's catch of Exception, so a bad
			// URL fails all five attempts in the same way.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
		JSONObject postParams = new JSONObject();
		while (it.hasNext()) {
			Map.Entry<String, Object> pair = it.next();
			postParams.put(pair.getKey(), pair.getValue());
		}
		String body = postParams.toString();
		if (MobileCMS.isDebugMode()) {
			Log.v(CommonUtilities.TAG, "Posting '" + body + "' to " + url);
		}
		// The byte count, not the character count, must be used for fixed-length streaming, so the
		// body is converted to bytes first.
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// The declared length must match the bytes written exactly, and it has to be set
			// before getOutputStream opens the connection.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// handle the response
			int status = conn.getResponseCode();
			// Only 200 counts as success; any other code, even another 2xx, throws and triggers a
			// retry in register.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			if (conn != null) {
				// Disconnecting in finally releases the connection even when writing or the status
				// check throws.
				conn.disconnect();
			}
		}
	}
}
