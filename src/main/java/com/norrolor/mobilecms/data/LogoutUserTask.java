/*
 * Logs the current user out with a POST to appuser/Logout carrying the appKey and the stored
 * session token in the query string. The local current user is cleared whether the server answers
 * 200 or not, so the device is signed out even when the server rejects the call. A non-200 status
 * is only logged in debug mode and sets no exception. Only a missing connection or a thrown
 * exception reaches the listener as an error.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

public class LogoutUserTask extends AsyncTask<String, Void, Void> {

	protected Exception exception = null;
	protected AgmoUser result;
	private boolean isSuccess = false;
	private Callback finishListener;
	private Context mContext;

	public LogoutUserTask(Context context) {
		mContext = context;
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

			url += "Logout";
			AgmoUser.getCurrentUser(mContext);
			url += "?appKey=" + appKey;
			url += "&accessToken=" + AgmoUser.getSessionToken(mContext);

			RestClient client = new RestClient(url);

			if (Utils.checkWifi(mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.POST);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						AgmoUser.setCurrentUser(mContext, null);
					} else {
						// Signing out locally does not depend on the server accepting the logout.
						AgmoUser.setCurrentUser(mContext, null);
						if (MobileCMS.isDebugMode()) {
							Log.e(getClass().getName(), "ERROR ("
									+ client.getResponseCode() + "):"
									+ client.getErrorMessage());
						}
					}

				} catch (Exception e) {
					// When the request itself throws, the current user is left in place and the
					// error is printed and passed on.
					isSuccess = false;
					e.printStackTrace();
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
		// Called with a null result; a null exception is the only sign that the logout went
		// through.
		if (finishListener != null)
			finishListener.done(null, exception);
	}
}
