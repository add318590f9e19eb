package com.norrolor.mobilecms.data;

import android.content.Context;

import com.norrolor.mobilecms.AgmoConstant;

import java.util.HashMap;

public class AgmoFacebookUtils {
	/**
	 * Shared static map, cleared on each call, so two logins started close together overwrite each
	 * other's values before their tasks run.
	 */
	private static HashMap<String, Object> values = new HashMap<String, Object>();
	
	/**
	 * Sends the Facebook provider code (1) with the user id and access token to the login task.
	 */
	public static void logInInBackground(Context context , String fbId , String fbAccessToken , Callback callback) {
		values.clear();
		values.put("Provider", AgmoConstant.OAuthType.Facebook.value());
		values.put("ProviderUserId", fbId);
		values.put("AccessToken", fbAccessToken);
		FBLoginUserTask loginTask = new FBLoginUserTask(context , values);
		loginTask.setOnFinishListener(callback);
		loginTask.execute();
	}
	
	
}
