/*
 * Static entry point holding the app key and the debug flag. setup assigns the key in memory first
 * and then writes it to the default shared preferences on a background task. getAppKey reads the
 * in-memory value and falls back to the stored preference when that value is still empty, so a key
 * saved in an earlier process is found again. The two token-registration methods forward to the
 * push singleton.
 */
package com.norrolor.mobilecms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.norrolor.mobilecms.pnad.AgmoPush;

public class MobileCMS {
	private static String APP_KEY = "";
	private static boolean DEBUG = true;

	public static void setup(final Context context, String app_key) {
		APP_KEY = app_key;
		setAppKeyToPref(context, app_key);
	}

	/** 
	 * Turn MobileCMS DEBUG on or off.
	 * @param debugMode
	 */
	public static void setDebugMode(boolean debugMode) {
		DEBUG = debugMode;
	}

	/** 
	 * Returns whether debug mode is on or off.
	 * @return DEBUG
	 */
	public static boolean isDebugMode(){
		return DEBUG;
	}

	/** 
	 * Returns appkey
	 * @return APP_KEY
	 */
	public static String getAppKey(Context context){
		// The static field starts empty in every new process, so the key is reloaded from
		// preferences here. If nothing was ever stored, the preference default of an empty string
		// is returned.
		if (APP_KEY == "") {
			APP_KEY = getAppKeyfromPref(context);
		}
		return APP_KEY;
	}

	
	 private static String getAppKeyfromPref(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String key = prefs.getString("MCMS_APP_KEY", "");
		return key;
	}

	private static void setAppKeyToPref(final Context context ,final String id) {
		// The commit runs off the calling thread. A getAppKey call made before it finishes still
		// gets the key, because setup has already assigned the field.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				prefs.edit().putString("MCMS_APP_KEY", id).commit(); 
				return null;
			}
		}.execute();
	}
	 
	public static void registerDeviceToken(Context context){
		AgmoPush.getInstance().registerDeviceToken(context);
	}

	public static void registerDeviceToken(Context context, String senderID){
		AgmoPush.getInstance().registerDeviceToken(context , senderID);
	}
	
}
