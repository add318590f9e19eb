/*
 * Saves a batch of objects to the content service in one POST on a background thread and reports
 * the outcome to a Callback. The constructor stores the objects, which become a JSON array body,
 * and optional extra query pairs. execute must be given the object id as its first string.
 * doInBackground leaves either result or exception set, and onPostExecute passes both to the
 * listener on the UI thread.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class SaveAllDataTask extends AsyncTask<String, Void, Void> {
	private boolean isSuccess = false;
	protected Exception exception = null;
	private Context mContext;
	private List<AgmoObject> mObjects;
	private HashMap<String, Object> mValues;
	protected AgmoObject result;
	private Callback finishListener;

	public SaveAllDataTask(Context context, List<AgmoObject> objects,
			HashMap<String, Object> values) {
		mContext = context;
		mObjects = objects;
		mValues = values;
	}

	/**
	 * Always true here; a subclass that overrides it to return false skips the request, and the
	 * listener then gets null for both result and exception.
	 */
	public boolean validation() {
		return true;
	}

	@Override
	protected Void doInBackground(String... datas) {
		this.isSuccess = validation();
		if (this.isSuccess) {
			String appKey = MobileCMS.getAppKey(this.mContext);
			String url = "https://www.content-host.example/api/object/";
			url = url + "dataBatch";
			url = url + "?appKey=" + appKey;
			// With appKey K, id 7 and mValues {"page": 2}, the URL ends
			// "dataBatch?appKey=K&objectId=7&page=2"; extra pairs follow HashMap iteration order.
			url = url + "&objectId=" + datas[0];

			if (this.mValues != null) {
				for (String key : this.mValues.keySet()) {
					url = url + "&" + key + "=" + mValues.get(key);
				}
			}

			RestClient client = new RestClient(url);
			try {
				JSONArray nJSONArray = new JSONArray();
				// Each object's data map becomes one JSONObject, so the body array keeps list
				// order; any failure while building it ends the task before a request is sent, and
				// the exception is kept for the listener.
				for (AgmoObject nAgmoObject : this.mObjects) {
					JSONObject nJSONObject = new JSONObject();
					HashMap<String, Object> nHashMap = nAgmoObject.getData();
					for (String key : nHashMap.keySet()) {
						nJSONObject.put(key, nHashMap.get(key));
					}
					nJSONArray.put(nJSONObject);
				}
				client.AddPostParam(nJSONArray);

			} catch (Exception ex) {
				this.isSuccess = false;
				this.exception = ex;
				ex.printStackTrace();
				return null;
			}

			if (Utils.checkWifi(this.mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.POST);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						// The returned object carries the id passed to execute and the raw
						// response text.
						this.result = new AgmoObject(datas[0]);
						this.result.setResult(jsonString);

					} else {
						// Any code other than 200 is a failure: the body is read as an AgmoError
						// so the listener gets its message, and if that parse fails a plain
						// exception naming the status code is used instead.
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
			// Runs on the UI thread; a non-null exception marks a failure.
			this.finishListener.done(this.result, this.exception);
		}
	}
}
