/*
 * Updates one object's field values on the content service with a PUT on a background thread and
 * hands the outcome to a Callback. It builds the same data URL and parameters as SaveDataTask, and
 * execute must be given the object id as its first string. onPostExecute passes the result and
 * exception to the listener on the UI thread, where a non-null exception marks a failure.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class UpdateDataTask extends AsyncTask<String, Void, Void> {
	private boolean isSuccess = false;
	protected Exception exception = null;
	private Context mContext;
	private HashMap<String, Object> mValues;
	private HashMap<String, Object> mParams;
	protected AgmoObject result;
	private Callback finishListener;

	public UpdateDataTask(Context context, HashMap<String, Object> values,
			HashMap<String, Object> params) {
		mContext = context;
		mValues = values;
		mParams = params;
	}

	public boolean validation() {
		return true;
	}

	@Override
	protected Void doInBackground(String... datas) {
		this.isSuccess = validation();
		if (this.isSuccess) {
			String appKey = MobileCMS.getAppKey(this.mContext);
			String url = "https://www.content-host.example/api/object/";
			url = url + "data";
			url = url + "?appKey=" + appKey;
			// With appKey K, id 7 and params {"lang": "en"}, the URL ends
			// "data?appKey=K&objectId=7&lang=en".
			url = url + "&objectId=" + datas[0];

			if (this.mParams != null) {
				for (String key : this.mParams.keySet()) {
					url = url + "&" + key + "=" + mParams.get(key);
				}
			}

			RestClient client = new RestClient(url);
			for (String key : this.mValues.keySet()) {
				client.AddParam(key, mValues.get(key));
			}

			if (Utils.checkWifi(this.mContext)) {
				try {
					// PUT is the only thing that separates this request from SaveDataTask's POST
					// to the same URL.
					client.Execute(RestClient.RequestMethod.PUT);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						// On 200 the result keeps the id passed to execute and the raw response
						// text.
						this.result = new AgmoObject(datas[0]);
						this.result.setResult(jsonString);

					} else {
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
			this.finishListener.done(this.result, this.exception);
		}
	}
}
