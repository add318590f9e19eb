/*
 * Fetches every page listed for the app key on a background thread and delivers them to a
 * PagesCallback. Only the app key is sent, so execute is called with no arguments. A 200 body is
 * read as a JSON array of AgmoPage. Another status, a failed connectivity check or any thrown
 * exception becomes the reported Exception, with a null list.
 */
package com.norrolor.mobilecms.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.common.OnStartListener;
import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class GetPagesTask extends AsyncTask<String, Void, Void> {
	protected Context mContext;
	protected boolean isSuccess = false;
	protected Exception exception = null;
	protected ArrayList<AgmoPage> resultPage;
	
	private OnStartListener startListener;
	private PagesCallback finishListener;
	
	public GetPagesTask(Context context) {
		this.mContext = context;
	}
	
	public boolean validation() {
		return true;
	}
	
	public void setOnStartListener(OnStartListener start) {
		startListener = start;
	}
	
	public void setOnFinishListener(PagesCallback finish) {
		finishListener = finish;
	}

	@Override
	protected Void doInBackground(String... params) {
		isSuccess = validation();
		if (isSuccess) {
			String appKey = MobileCMS.getAppKey(mContext);
			String url = "https://www.contenthub.example/api/page/pages";
			RestClient client = new RestClient(url);
			client.AddParam("appKey", appKey);
			// When Utils.checkWifi returns false, no request is made.
			if (Utils.checkWifi(mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.GET);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						if (MobileCMS.isDebugMode()) {
							Log.d("GetPagesTask", jsonString);
						}
						ObjectMapper mapper = new ObjectMapper(); 
						// Lets a lone JSON object come back as a one-element list instead of
						// failing to parse.
						mapper.configure( DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true );
						resultPage =  mapper.readValue(jsonString, new TypeReference<List<AgmoPage>>(){});
					} else {
						isSuccess = false;
						exception = new Exception("Status Reponse Code " + client.getResponseCode());
					}
				} catch (Exception e) {
					isSuccess = false;
					exception = e;
					e.printStackTrace();
				}
			} else {
				isSuccess = false;
				exception = new Exception("No internet connection");
			}
		}
		// Results reach onPostExecute through the fields, not through this return value.
		return null;
	}

	@Override
	protected void onPreExecute() {
		if (startListener != null) {
			startListener.onStart();
		}
	}

	@Override
    protected void onPostExecute(Void res) { 
		if (finishListener != null) {
			// Runs on the main thread and passes resultPage and exception as they stand. On a
			// failure, resultPage is null.
			finishListener.done(resultPage, exception);
		}
	}
}
