/*
 * Loads an app's information with a GET to app/info, passing params[0] as the appKey parameter, on
 * BaseTask's background thread. A 200 response body is stored raw on a new AgmoObject keyed by
 * that same appKey, and that object becomes the task's result. A non-200 status becomes an
 * AgmoException from the parsed AgmoError body, or a plain status-code exception when that body
 * cannot be parsed.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import org.codehaus.jackson.map.ObjectMapper;

public class GetAppInfoTask extends BaseTask {

	public GetAppInfoTask(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public boolean validation() {
		return true;
	}

	@Override
	protected Void doInBackground(String... params) {
		isSuccess = validation();
		if (isSuccess) {
			String url = "https://www.content-api.example/api/" + "app/";
			url += "info";
			RestClient client = new RestClient(url);
			// params[0] is required: an empty params array throws here, outside the try, instead
			// of being reported through exception.
			client.AddParam("appKey", params[0]);
			// The connection check comes after the client is built but before anything is sent, so
			// an offline device makes no request.
			if (Utils.checkWifi(mContext)) {
				try {
					
					client.Execute(RestClient.RequestMethod.GET);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						result = new AgmoObject(params[0]);
						result.setResult(jsonString);
					} else {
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
					// Network or parsing errors are stored, not rethrown, so the task always
					// completes and reports through BaseTask's fields.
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
