/*
 * Collects query parameters for a table read in a map. Every setter overwrites its own keys, so
 * only the last filter, sort, include, limit and skip set before the request take effect.
 * getDataInBackground fills in defaults: a newest-first sort when no sort key exists, and the
 * session token when the user is signed in and none was given. It then sends a copy of the map to
 * a background data task.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class AgmoQuery {

	private String mObjectId;
	private HashMap<String, Object> values = new HashMap<String, Object>();

	public AgmoQuery(String objectId){
		this.mObjectId = objectId;
	}

	public void getDataInBackground(Context context, Callback callback) {
		// The default applies only when neither sort key is present, so a putValues call that sets
		// just sortId or just sortType also suppresses it.
		if (!values.containsKey("sortId") && !values.containsKey("sortType")) {
			orderByDescendingCreateDate();
		}
		
		// A token already placed under this key is kept, and without a signed-in user no token is
		// added.
		if (!values.containsKey("accesstoken")) {
			if (AgmoUser.isAuthenticated(context)) {
				putAccessToken(context);
			}
		}
		
		// The task gets a copy, so parameters changed meanwhile don't reach the running request.
		GetDataTask getTask = new GetDataTask(context, new HashMap<String, Object>(values));
		getTask.setOnFinishListener(callback);
		getTask.execute(mObjectId);
	}

	private void putAccessToken(Context context){
		values.put("accesstoken", AgmoUser.getSessionToken(context));
	}
	
	public void putValues(String key, String value){
		values.put(key, value);
	}

	/**
	 * Only one equality filter fits, so a second call replaces the field id and value set by the
	 * first.
	 */
	public void whereEqualTo(String objectId, Object value){
		values.put("filterId", objectId);
		values.put("filterType", "Equals");
		values.put("filterValue", value);
	}

	public void include(String objectId) {
		values.put("include", objectId);
	}
	
	public void orderByAscendingCreateDate() {
		values.put("sortId", "-1");// CreateDate
		values.put("sortType", "Asc");
	}

	public void orderByAscendingLastUpdateDate() {
		values.put("sortId", "-2");// LastUpdateDate
		values.put("sortType", "Asc");
	}
	
	private void orderByAscendingEntryId() {
		values.put("sortId", "-3");// EntryId
		values.put("sortType", "Asc");
	}

	public void orderByAscending(String objectId) {
		values.put("sortId", objectId);
		values.put("sortType", "Asc");
	}

	public void orderByDescendingCreateDate() {
		values.put("sortId", "-1");// CreateDate
		values.put("sortType", "Desc");
	}
	
	public void orderByDescendingLastUpdateDate() {
		values.put("sortId", "-2");// LastUpdateDate
		values.put("sortType", "Desc");
	}
	
	private void orderByDescendingEntryId() {
		values.put("sortId", "-3");// EntryId
		values.put("sortType", "Desc");
	}

	public void orderByDescending(String objectId) {
		values.put("sortId", objectId);
		values.put("sortType", "Desc");
	}

	/**
	 * Joins the ids with dots, so ["4","9","12"] gives "4.9.12". An empty list stores an empty
	 * string, and leading empty ids vanish because the accumulated value is still empty when they
	 * are appended.
	 */
	public void get(ArrayList<String> entryIdArray) {
		String value = "";
		for (String objectId : entryIdArray) {
			if (value.equals("")) {
				value += objectId;
			} else {
				value += "." + objectId;
			}
		}
		values.put("entryId", value);
	}
	
	public void get(String entryId) {
		values.put("entryId", entryId);
	}

	/**
	 * The limit and skip values are stored as Integer objects, while the sort and filter setters
	 * store strings.
	 */
	public void setLimit(int i) {
		values.put("take", i);
	}

	public void setSkip(int i) {
		values.put("skip", i);
	}
}
