/*
 * Fetches the pages that match a page id and extra query parameters on a background thread, then
 * delivers them to a PagesCallback. AgmoPage.getPagesDataInBackground supplies the parameter map
 * and passes the page id as the first execute argument. The map holds entryId, sortId, sortType
 * and any other put values. The response body is parsed as a JSON array of AgmoPage. Failures are
 * stored as an Exception instead of being thrown, and are reported together with a null list.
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
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class GetPagesDataTask extends AsyncTask<String, Void, Void> {
	protected Context mContext;
	protected boolean isSuccess = false;
	protected Exception exception = null;
	protected ArrayList<AgmoPage> resultPage;
    private HashMap<String, Object> mValues;
	
	private OnStartListener startListener;
	private PagesCallback finishListener;
	
	public GetPagesDataTask(Context context, HashMap<String, Object> values) {
		this.mContext = context;
        this.mValues = values;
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
			String url = "https://www.contenthub.example/api/page/data";
			RestClient client = new RestClient(url);
			client.AddParam("appKey", appKey);
			client.AddParam("pageId", params[0]);
            // Each map entry becomes a query parameter after appKey and pageId. For example,
            // {sortId=-1, sortType=Desc} adds both sort values.
            for (String key : this.mValues.keySet()) {
                client.AddParam(key, this.mValues.get(key));
            }
			if (Utils.checkWifi(mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.GET);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						if (MobileCMS.isDebugMode()) {
							Log.d("GetPagesDataTask", jsonString);
						}
						ObjectMapper mapper = new ObjectMapper(); 
						// A body that holds one JSON object instead of an array is read as a
						// one-element list.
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
			// Called on the main thread. The list set in doInBackground and the stored exception
			// go to the callback together.
			finishListener.done(resultPage, exception);
		}
	}
}
