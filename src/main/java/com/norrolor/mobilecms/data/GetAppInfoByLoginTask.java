/*
 * Fetches app information by POSTing an email and a password to app/info on BaseTask's background
 * thread. The fields set here (isSuccess, result, exception) are inherited from BaseTask. A 200
 * response body is stored unparsed on a new AgmoObject that becomes the result. A non-200 status
 * becomes an AgmoException built from the parsed error body, or a plain status-code exception when
 * that body cannot be parsed.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import org.codehaus.jackson.map.ObjectMapper;

public class GetAppInfoByLoginTask extends BaseTask {

	public GetAppInfoByLoginTask(Context context) {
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
			String appKey = params[0];
			String url = "https://www.content-api.example/api/" + "app/";
			url += "info";
			RestClient client = new RestClient(url);
			client.AddParam("Email", params[0]);
			// Fewer than two params throws ArrayIndexOutOfBoundsException here, outside the try
			// block, so it is not reported through exception.
			client.AddParam("Password", params[1]);
			
			if (Utils.checkWifi(mContext)) {
				try {
					
					client.Execute(RestClient.RequestMethod.POST);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						result = new AgmoObject(appKey);
						// The body is stored raw; reading its fields is left to AgmoObject.
						result.setResult(jsonString);
					} else {
						// The stored exception carries the server's ErrorMessage when the body
						// parses as an AgmoError.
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
