/*
 * Fetches one page with an HTTP GET on a background thread and hands it to a PageCallback. The
 * page id comes as the first execute argument and is sent with the app key as query parameters. A
 * 200 body is wrapped in an AgmoObject and converted to AgmoPage. Every failure is recorded as an
 * Exception instead of being thrown, and onPostExecute passes resultPage and that exception to the
 * listener.
 */
package com.norrolor.mobilecms.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.common.OnStartListener;
import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;
import com.norrolor.mobilecms.data.AgmoObject;

public class GetPageTask extends AsyncTask<String, Void, Void> {
	protected Context mContext;
	protected boolean isSuccess = false;
	protected Exception exception = null;
	protected AgmoPage resultPage;
	protected AgmoObject result;
	
	private OnStartListener startListener;
	private PageCallback finishListener;
	
	public GetPageTask(Context context) {
		this.mContext = context;
	}
	
	public boolean validation() {
		return true;
	}
	
	public void setOnStartListener(OnStartListener start) {
		startListener = start;
	}
	
	public void setOnFinishListener(PageCallback finish) {
		finishListener = finish;
	}

	@Override
	protected Void doInBackground(String... params) {
		isSuccess = validation();
		if (isSuccess) {
			String appKey = MobileCMS.getAppKey(mContext);
			String url = "https://www.contenthub.example/api/page/";
			RestClient client = new RestClient(url);
			client.AddParam("appKey", appKey);
			client.AddParam("pageId", params[0]);
			// When Utils.checkWifi returns false, no request is made and the error reads "No
			// internet connection".
			if (Utils.checkWifi(mContext)) {
				try {
					client.Execute(RestClient.RequestMethod.GET);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					// Any status other than 200 leaves resultPage null and puts the code in the
					// exception message.
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						result = new AgmoObject(params[0]);
						result.setResult(jsonString);
						resultPage = result.getObject(AgmoPage.class);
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
			// Runs on the main thread after doInBackground. On success the exception is null.
			finishListener.done(resultPage, exception);
		}
	}
}
