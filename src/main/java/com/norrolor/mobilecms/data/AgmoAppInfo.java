/*
 * Starts app-info lookups on background tasks, either by entry id or by email and password, and
 * hands the outcome to the given callback when the task finishes.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;

public class AgmoAppInfo {

	public static void getDataInBackground(Context context, String entryId , Callback callback) {
		GetAppInfoTask getTask = new GetAppInfoTask(context);
		getTask.setOnFinishListener(callback);
		getTask.execute(entryId);
	}
	
	public static void getDataInBackground(Context context, String EMail , String Password , Callback callback) {
		GetAppInfoByLoginTask getTask = new GetAppInfoByLoginTask(context);
		getTask.setOnFinishListener(callback);
		getTask.execute(EMail , Password);
	}
}
