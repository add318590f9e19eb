/*
 * Base for background tasks that take string parameters. Subclasses do their work in
 * doInBackground and set result and exception. onPreExecute and onPostExecute run on the main
 * thread: the first calls the optional start listener, and the second hands result and exception
 * to the finish callback.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.os.AsyncTask;

import com.norrolor.common.OnStartListener;

public abstract class BaseTask extends AsyncTask<String, Void, Void> {

	protected Context mContext;
	protected boolean isSuccess = false;
	protected AgmoObject result;
	protected Exception exception = null;
	private OnStartListener startListener;
	private Callback finishListener;

	public BaseTask(Context context) {
		mContext = context;
	}
	
	public Context getContext(){
		return mContext;
	}
	
	public boolean validation(){
		return true;
	}
	
	public void setOnStartListener(OnStartListener start){
		startListener = start;
	}
	
	public void setOnFinishListener(Callback finish){
		finishListener = finish;
	}

	@Override
	protected void onPreExecute() {
		if (startListener != null) startListener.onStart();
	}
	
	@Override
	protected void onPostExecute(Void res) {
		if (finishListener != null) finishListener.done(result, exception);
	}

	@Override
	protected Void doInBackground(String... params) {
		return null;
	}

}
