/*
 * Changes the signed-in user's password on a background thread. The old password (params[0]) and
 * the new one (params[1]) are posted to the user API's ChangePassword endpoint, with the app key
 * and session token in the query string. exception stays null on success and describes the failure
 * otherwise. The callback always receives a null object, so callers can tell success only by a
 * null exception.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.AgmoConstant;
import com.norrolor.mobilecms.MobileCMS;

import org.apache.http.HttpStatus;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class ChangePasswordTask extends AsyncTask<String, Void, Void>{

	private Context mContext;
	private boolean isSuccess = false;
	protected AgmoUser result;
	protected Exception exception = null;
	private Callback finishListener;

	public ChangePasswordTask(Context context) {
		mContext = context;
	}
	
	public AgmoUser getResult(){
		return result;
	}
	
	public boolean validation(){
		return true;
	}
	
	public void setOnFinishListener(Callback finish){
		finishListener = finish;
	}

	@Override
	protected Void doInBackground(String... params) {
		isSuccess = validation();
		if (isSuccess) {
			String app_key = MobileCMS.getAppKey(mContext);
			String url = AgmoConstant.SERVER_URL + AgmoConstant.API_USER_PATH;
			url += "ChangePassword";
			url += "?appKey=" + app_key;
			url += "&accessToken=" + AgmoUser.getSessionToken(mContext);

			RestClient postMessage = new RestClient(url);
			postMessage.AddParam("OldPassword",  params[0]);
			postMessage.AddParam("NewPassword",  params[1]);
			// When the connectivity check from Utils fails, no request is sent and the callback
			// gets a "No internet connection" exception.
			if (Utils.checkWifi(mContext)){
				try {
					postMessage.Execute(RestClient.RequestMethod.POST);
					
					if (MobileCMS.isDebugMode()) {Log.d(AgmoConstant.TAG, postMessage.getResPath());}
					// A 200 response still counts as a failure when its Result field is false, and
					// a body without Result throws, which the outer catch turns into the exception
					// passed on.
					if (postMessage.getResponseCode() == HttpStatus.SC_OK) {
						String jsonString = postMessage.getResponse();	
						JSONObject jsonObject = new JSONObject(jsonString);			
						boolean uneffectedChange = jsonObject.getBoolean("Result");
						if (!uneffectedChange) {
							isSuccess = false;
							exception = new Exception("Recover Password Failed");
						}
					} else {
						// On a non-200 status, the body is read as AgmoError so the callback gets
						// an AgmoException with the server's message. If the body does not parse,
						// a generic exception naming the status code is used instead.
						isSuccess = false;
						String jsonPath = postMessage.getResponse();
						try {
							ObjectMapper mapper = new ObjectMapper();
							AgmoError error = mapper.readValue(jsonPath, AgmoError.class);
							exception = new AgmoException(error.ErrorMessage, error);
						} catch (Exception e) {
							exception = new Exception("Status Reponse Code "
									+ postMessage.getResponseCode());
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

	@Override
	protected void onPostExecute(Void res) {
		// Passes a null object every time; only the exception tells the callback whether the
		// change succeeded.
		if (finishListener != null) finishListener.done(null, exception);
	}
}
