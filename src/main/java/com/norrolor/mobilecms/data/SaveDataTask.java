/*
 * Saves one object's field values to the content service with a POST on a background thread and
 * hands the outcome to a Callback. The values map becomes request parameters, the params map
 * becomes extra query pairs, and execute must be given the object id as its first string. After
 * doInBackground leaves either result or exception set, onPostExecute passes both to the listener
 * on the UI thread.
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

public class SaveDataTask extends AsyncTask<String, Void, Void> {
	private boolean isSuccess = false;
	protected Exception exception = null;
	private Context mContext;
	private HashMap<String, Object> mValues;
	private HashMap<String, Object> mParams;
	protected AgmoObject result;
	private Callback finishListener;

	public SaveDataTask(Context context, HashMap<String, Object> values,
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
			url = url + "&objectId=" + datas[0];

			if (this.mParams != null) {
				for (String key : this.mParams.keySet()) {
					url = url + "&" + key + "=" + mParams.get(key);
				}
			}

			RestClient client = new RestClient(url);
			// mValues must not be null here, unlike mParams; each entry goes through AddParam
			// rather than into the query string.
			for (String key : this.mValues.keySet()) {
				client.AddParam(key, mValues.get(key));
			}

			if (Utils.checkWifi(this.mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.POST);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					// Only status 200 counts as success; other codes become an AgmoException when
					// the body parses as an AgmoError, or else a plain exception naming the code.
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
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
					// Errors from sending or reading the response reach the listener unchanged.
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
