/*
 * Sends a GET to object/data with the stored appKey, the object id from params[0] and each entry
 * of the caller's map as query parameters. Optional params[1] and params[2] become take and skip
 * for paging. A 200 body is kept raw in an AgmoObject keyed by the object id. Every other outcome
 * sets an exception on the fields inherited from BaseTask.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import java.util.HashMap;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Loads the data of an object from /api/object/data.
 */
public class GetDataTask extends BaseTask {

	/**
	 * Extra request parameters; must be non-null because each key is added without a check, after
	 * appKey and objectId.
	 */
	HashMap<String, Object> mValues;

	public GetDataTask(Context context, HashMap<String, Object> values) {
		super(context);
		mContext = context;
		mValues = values;
	}

	@Override
	public boolean validation() {
		return true;
	}

	@Override
	protected Void doInBackground(String... params) {
		isSuccess = validation();
		if (isSuccess) {
			String appKey = MobileCMS.getAppKey(mContext);
			String url = "https://www.content-api.example/api/" + "object/";
			url += "data";
			RestClient client = new RestClient(url);
			client.AddParam("appKey", appKey);
			client.AddParam("objectId", params[0]);
			
			// send the extra values as request parameters
			Set<String> set = mValues.keySet();

			for (String key : set) {
				client.AddParam(key, mValues.get(key));
			}
			
			// Paging is positional: execute("42", "20") sends take=20 and no skip, and skip cannot
			// be sent without also passing take.
			if (params.length > 1)
				client.AddParam("take", params[1]);
			if (params.length > 2)
				client.AddParam("skip", params[2]);

			// An offline device skips the request entirely and reports "No internet connection".
			if (Utils.checkWifi(mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.GET);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						// The result is keyed by the object id, not by the appKey.
						result = new AgmoObject(params[0]);
						result.setResult(jsonString);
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

}
