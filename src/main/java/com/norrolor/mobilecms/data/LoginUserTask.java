/*
 * Logs an app user in with a POST to appuser/login and keeps the returned user and access token.
 * The caller's map supplies the credentials and gets DeviceType and DeviceId added when missing;
 * the appKey goes in the query string. A 200 reply is copied field by field into an AgmoUser that
 * becomes the current user, and its AccessToken is written to shared preferences by a separate
 * AsyncTask. Failures are stored in exception, which onPostExecute passes to the listener along
 * with a null result.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;
import com.norrolor.mobilecms.pnad.Installation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class LoginUserTask extends AsyncTask<String, Void, Void> {

	protected Exception exception = null;
	protected AgmoUser result;
	private boolean isSuccess = false;
	private Callback finishListener;
	private Context mContext;
	/**
	 * Modified in place by doInBackground, which adds DeviceType and DeviceId when they are
	 * missing.
	 */
	private HashMap<String, Object> mValues;

	public LoginUserTask(Context context, HashMap<String, Object> values) {
		mContext = context;
		mValues = values;
	}

	public AgmoUser getResult() {
		return result;
	}

	public boolean validation() {
		return true;
	}

	@Override
	protected Void doInBackground(String... params) {
		isSuccess = validation();
		if (isSuccess) {
			String appKey = MobileCMS.getAppKey(mContext);
			String url = "https://www.content-api.example/api/" + "appuser/";
			url += "login";
			url += "?appKey=" + appKey;
			RestClient client = new RestClient(url);

			// Caller values win: DeviceType 2 and the Installation id are used only when the map
			// lacks those keys.
			if (!mValues.containsKey("DeviceType"))
				mValues.put("DeviceType", 2);

			if (!mValues.containsKey("DeviceId"))
				mValues.put("DeviceId", Installation.id(mContext));

			// Each map entry becomes a POST parameter, while the appKey travels in the URL.
			Set<String> keys = mValues.keySet();
			for (String key : keys) {
				client.AddParam(key, mValues.get(key));
			}
			
			if (Utils.checkWifi(mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.POST);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						result = new AgmoUser();
						// Every top-level field of the response, AccessToken included, is copied
						// into the AgmoUser before the current user is saved.
						JSONObject jObj = new JSONObject(jsonString);
						Iterator<?> iter = jObj.keys();
						while (iter.hasNext()) {
							String key = (String) iter.next();
							result.put(key, jObj.get(key));
						}
						// A reply without AccessToken throws here, so the user is never saved as
						// current and the catch below reports the JSONException.
						String accessToken = jObj.getString("AccessToken");
						AgmoUser.setCurrentUser(mContext, result);
						setAccessToken(mContext, accessToken);
					} else {
						// Non-200 replies become an AgmoException when the body parses as an
						// AgmoError, else an exception naming the status code.
						isSuccess = false;
						String jsonString = client.getResponse();
						try {
							ObjectMapper mapper = new ObjectMapper();
							AgmoError error = mapper.readValue(jsonString,
									AgmoError.class);
							exception = new AgmoException(error.ErrorMessage,
									error);
						} catch (Exception e) {
							exception = new Exception("Status Reponse Code "
									+ client.getResponseCode());
						}
					}

				} catch (Exception e) {
					isSuccess = false;
					exception = e;
				}
			} else {
				isSuccess = false;
				exception = new Exception("No internet connection");
			}
		}
		return null;
	}

	public void setOnFinishListener(Callback finish) {
		this.finishListener = finish;
	}

	@Override
	protected void onPostExecute(Void res) {
		// The result argument is null; a null exception is the success signal, and the user is
		// available through getResult.
		if (finishListener != null)
			finishListener.done(null, exception);
	}

	/**
	 * id is the access token; the inner task writes it under AGMO_CMS_ACCESSTOKEN using the
	 * application context, and commit blocks only that task's thread.
	 */
	private void setAccessToken(final Context context, final String id) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context
								.getApplicationContext());
				sp.edit()
						.putString("AGMO_CMS_ACCESSTOKEN", id)
						.commit();
				return null;
			}
		}.execute();
	}
}
