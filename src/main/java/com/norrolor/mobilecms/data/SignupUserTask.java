/*
 * Registers an app user with the content service through a POST on a background thread and reports
 * only success or failure to a Callback. The values map is sent as request parameters, with device
 * fields filled in when absent, and execute needs no arguments. onPostExecute always passes null
 * as the result, so the listener learns the outcome only from whether the exception is null.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;
import com.norrolor.mobilecms.pnad.Installation;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class SignupUserTask extends AsyncTask<String, Void, Void> {
	private boolean isSuccess = false;
	protected Exception exception = null;
	private Context mContext;
	private HashMap<String, Object> mValues;
	protected AgmoUser result;
	private Callback finishListener;

	public SignupUserTask(Context context, HashMap<String, Object> values) {
		mContext = context;
		mValues = values;
	}

	public boolean validation() {
		return true;
	}

	@Override
	protected Void doInBackground(String... datas) {
		this.isSuccess = validation();
		if (this.isSuccess) {
			String appKey = MobileCMS.getAppKey(this.mContext);

			String url = "https://www.content-host.example/api/appuser/";
			url = url + "register";
			url = url + "?appKey=" + appKey;
			RestClient client = new RestClient(url);

			// Missing device fields are added to the caller's own map, so after the call it holds
			// DeviceType 2 and the DeviceId from Installation; values the caller already set are
			// left alone.
			if (!this.mValues.containsKey("DeviceType")) {
				this.mValues.put("DeviceType", 2);
			}

			if (!this.mValues.containsKey("DeviceId")) {
				this.mValues.put("DeviceId", Installation.id(this.mContext));
			}

			for (String key : this.mValues.keySet()) {
				client.AddParam(key, mValues.get(key));
			}

			if (Utils.checkWifi(this.mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.POST);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					// A 200 response stores nothing, since the listener never receives a user
					// object; other codes become an error built from the body or from the status
					// code.
					if (client.getResponseCode() != 200) {
						this.isSuccess = false;
						String jsonString = client.getResponse();
						try {
							ObjectMapper mapper = new ObjectMapper();
							AgmoError error = mapper.readValue(jsonString,
									AgmoError.class);
							this.exception = new AgmoException(
									error.ErrorMessage, error);
						} catch (Exception e) {
							this.exception = new Exception(
									"Status Reponse Code "
											+ client.getResponseCode());
						}
					}
				} catch (Exception e) {
					this.isSuccess = false;
					this.exception = e;
				}
			} else {
				this.isSuccess = false;
				this.exception = new Exception("No internet connection");
			}
		}
		return null;
	}

	public void setOnFinishListener(Callback finish) {
		this.finishListener = finish;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (this.finishListener != null) {
			this.finishListener.done(null, this.exception);
		}
	}
}
