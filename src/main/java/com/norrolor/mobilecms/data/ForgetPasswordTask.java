/*
 * Asks the server to start password recovery for one email address with a GET to
 * appuser/forgetpassword, off the UI thread. The email is URI-encoded into the query string next
 * to the appKey. On a 200 response whose Result flag is true, the current user is set to null. A
 * false flag, an error status, a missing connection or any thrown exception leaves an exception
 * that onPostExecute passes to the listener.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class ForgetPasswordTask extends AsyncTask<String, Void, Void> {

	protected Exception exception = null;
	protected AgmoUser result;
	private boolean isSuccess = false;
	private Callback finishListener;
	private Context mContext;
	private String mEmail;

	public ForgetPasswordTask(Context context, String email) {
		mContext = context;
		mEmail = email;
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
			url += "forgetpassword";
			url += "?appKey=" + appKey;
			// Uri.encode escapes characters such as '@' and '+' so the address arrives as a single
			// query value.
			url += "&email=" + Uri.encode(mEmail);
			RestClient client = new RestClient(url);

			if (Utils.checkWifi(mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.GET);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						JSONObject jObj = new JSONObject(jsonString);
						// getBoolean throws if Result is absent or cannot be read as a boolean,
						// and the outer catch turns that into the reported exception.
						boolean ret = jObj.getBoolean("Result");
						if (ret) {
							// A successful recovery request also drops the locally stored current
							// user.
							AgmoUser.setCurrentUser(mContext, null);
						} else {
							isSuccess = false;
							exception = new Exception("Recover Password Failed");
						}
					} else {
						// The error body is tried as an AgmoError first; an unparsable body falls
						// back to an exception naming the status code.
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
		// The result argument is always null here, so success is signalled only by a null
		// exception.
		if (finishListener != null)
			finishListener.done(null, exception);
	}
}
