package com.norrolor.mobilecms.data;

import android.content.Context;

import com.norrolor.mobilecms.AgmoConstant;

import java.util.HashMap;

public class AgmoFacebookUtils {
	/**
	 * Sends the Facebook provider code (1) with the user id and access token to the login task, in
	 * a map of each call's own, so two logins started close together keep their own values.
	 */
	public static void logInInBackground(Context context , String fbId , String fbAccessToken , Callback callback) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("Provider", AgmoConstant.OAuthType.Facebook.value());
		values.put("ProviderUserId", fbId);
		values.put("AccessToken", fbAccessToken);
		FBLoginUserTask loginTask = new FBLoginUserTask(context , values);
		loginTask.setOnFinishListener(callback);
		loginTask.execute();
	}
	
	
}
