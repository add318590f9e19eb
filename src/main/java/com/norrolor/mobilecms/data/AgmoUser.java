/*
 * Holds a user record's fields and manages the app's session as static state. Being logged in
 * means an access token key exists in the default shared preferences. The current user is cached
 * in a static field and also saved as a JSON file in the app's files directory; getCurrentUser
 * restores it lazily from that file. setCurrentUser rewrites or deletes the file and clears the
 * token when given null. Sign-up, login, logout, password and update calls each start a background
 * task that reports through a Callback.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.norrolor.common.StorageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AgmoUser {

	/**
	 * Table name passed to the schema, query and update tasks for users.
	 */
	private static final String USER_TABLE_NAME = "Users";

	/**
	 * This user's own fields.
	 */
	private HashMap<String, Object> values = new HashMap<String, Object>();
	
	private static final String AGMO_USER = "AGMO_USER";
	/**
	 * Process-wide cache that is null until set or restored, and is replaced only through
	 * setCurrentUser or a lazy restore.
	 */
	private static AgmoUser currentUser;
	
	public static AgmoUser getCurrentUser(Context context){
		// The user is restored only when a token exists and nothing is cached. Without a token, a
		// user that is already cached is still returned as it is.
		if (AgmoUser.isAuthenticated(context) && currentUser == null) {
			currentUser = restoreUser(context);
		} 
		return currentUser;
	}
	
	private static void saveUser(Context context , AgmoUser user){
		// The old file is deleted first, so a failed write leaves no file, and a later restore in
		// a new process finds nothing and clears the token.
		File file = new File(context.getFilesDir(), AGMO_USER);
		if (file.exists()) {
			file.delete();
		} 
		if (user == null) {
			removeAccessToken(context);
		} else {
			try {
				JSONObject userJson = new JSONObject();
				HashMap<String, Object> value = user.getValues();
				for (String key : value.keySet()) {
					userJson.put(key, value.get(key));
				}
				
				StorageUtil.writeFile(file, userJson.toString());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private HashMap<String, Object> getValues() {
		return values;
	}
	/**
	 * Returns null in two cases: when the file is missing, which also starts a background token
	 * removal, or when reading or parsing fails, which leaves the token in place.
	 */
	private static AgmoUser restoreUser(Context context) {
		
		File file = new File(context.getFilesDir(), AGMO_USER);
		if (file.exists()) {
			try {
			String jsonString = StorageUtil.readFile(file);
			JSONObject userJson = new JSONObject(jsonString);
			AgmoUser user = new AgmoUser();
			Iterator<String> keys = userJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = userJson.get(key);
				user.put(key, value);
			}
			return user;
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// clear token if user is delete
			removeAccessToken(context);
		}
		return null;
	}
	
	/**
	 * Token removal runs on a background task, so isAuthenticated may still report true right
	 * after this returns with a null user.
	 */
	public static void setCurrentUser(Context context, AgmoUser user){
		currentUser = user;
		saveUser(context,  user );
		
		if (user == null) {
			// clear token if user is delete
			removeAccessToken(context);
		}
	}
	
	public void setPassword(String value){
		values.put("Password", value);
	}

	public void setEmail(String value){
		values.put("Email", value);
	}

	/**
	 * The stored value is cast to Integer, so an EntryId held as another type, such as a String,
	 * throws ClassCastException; a missing id gives -1.
	 */
	public int getId(){
		if( values.containsKey("EntryId")){
			return (Integer) values.get("EntryId");
		}else{
			return -1;
		}
	}

	/**
	 * A missing email gives an empty string, never null.
	 */
	public String getEmail(){
		if (values.containsKey("Email")) {
			return (String)values.get("Email");
		} else {
			return "";
		}
	}
	
	public void put(String key , Object value){
		values.put(key, value);
	}
	
	/**
	 * reset password and send to email
	 * @param context
	 * @param email
	 */
	public static void forgetPasswordInBackground(Context context, String email, Callback callback){
		ForgetPasswordTask forgetTask = new ForgetPasswordTask(context , email);
		forgetTask.setOnFinishListener(callback);
		forgetTask.execute();
	}
	
	/**
	 * change the password of the logged in user
	 * @param context
	 * @param oldPassword
	 * @param newPassword
	 */
	public static void changePasswordInBackground(Context context, String oldPassword, String newPassword, Callback callback){
		ChangePasswordTask changePasswordTask = new ChangePasswordTask(context );
		changePasswordTask.setOnFinishListener(callback);
		changePasswordTask.execute(oldPassword , newPassword);
	}
	
	public void signUpInBackground(Context context, Callback callback){
		// The task receives this user's own field map, so whatever was set before the call, for
		// example through setEmail and setPassword, is what gets sent.
		SignupUserTask signupTask = new SignupUserTask(context, values);
		signupTask.setOnFinishListener(callback);
		signupTask.execute();
	}

	/**
	 * Sends a map of its own, so no AgmoUser's fields and no running task's are touched.
	 */
	public static void logInInBackground(Context context , String email , String password , Callback callback) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("Password", password);
		values.put("Email", email);
		LoginUserTask loginTask = new LoginUserTask(context , values);
		loginTask.setOnFinishListener(callback);
		loginTask.execute();
	}
		
	public static void logOut(Context context, Callback callback){
		LogoutUserTask logoutTask = new LogoutUserTask(context);
		logoutTask.setOnFinishListener(callback);
		logoutTask.execute();
	}
	/**
	 * A session counts as present as soon as the token key exists, whatever its value. A null
	 * context returns false instead of throwing.
	 */
	public static boolean isAuthenticated(Context context) {
		return (context != null) ? PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext())
				.contains("AGMO_CMS_ACCESSTOKEN") : false;
	}
	
	/**
	 * Returns an empty string when no token is stored. Unlike isAuthenticated, this method does
	 * not check for a null context.
	 */
	public static String getSessionToken(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return prefs.getString("AGMO_CMS_ACCESSTOKEN", "");
	}

	private static void removeAccessToken(final Context context) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context.getApplicationContext());
				
				prefs.edit().remove("AGMO_CMS_ACCESSTOKEN").commit();
				return null;
			}
		}.execute();
	}

	public static void getShemaInBackground(Context context, Callback callback) {
		AgmoObject agmoObject = new AgmoObject(USER_TABLE_NAME);
		agmoObject.getShemaInBackground(context, callback);
	}

	/**
	 * Reads the Users table with AgmoQuery's defaults: newest first, with the token attached when
	 * signed in.
	 */
	public static void getDataInBackground(Context context, Callback callback) {
		AgmoQuery userQuery = new AgmoQuery(USER_TABLE_NAME);
		userQuery.getDataInBackground(context, callback);

	}
	
	/**
	 * Copies only the editable fields. It leaves out the server-managed ones (EntryId, CreateDate,
	 * LastUpdateDate, User) and the account ones (DeviceId, Email, AccessToken, Password,
	 * DeviceType), so a user holding EntryId, Email and Nickname sends only Nickname. Without a
	 * session, authentication stays null and no entry id is sent.
	 */
	public void updateUserInBackground(Context context, Callback callback){
		HashMap<String, Object> authentication = null;
		if (AgmoUser.isAuthenticated(context)) {
			authentication = new HashMap<String, Object>();
			authentication.put("accessToken", AgmoUser.getSessionToken(context));
			// Uses the cached or restored user's id; if restoring failed there is no id (-1), which
			// the server refuses.
			AgmoUser currentUser = AgmoUser.getCurrentUser(context);
			authentication.put("entryId", currentUser != null ? currentUser.getId() : -1);
		}
		
		HashMap<String, Object> userMap = new HashMap<String, Object>();
				
		for (String key : values.keySet()) {
			if (!key.equals("EntryId") && !key.equals("CreateDate") && !key.equals("LastUpdateDate") && !key.equals("User")) {
				if (!key.equals("DeviceId") && !key.equals("Email") && !key.equals("AccessToken") && !key.equals("Password") && !key.equals("DeviceType")) {
					userMap.put(key, values.get(key));
				}
				
			}
		}
		
		UpdateDataTask updateTask = new UpdateDataTask(context , userMap , authentication);
		updateTask.setOnFinishListener(callback);
		updateTask.execute(USER_TABLE_NAME);
	}
	
}
