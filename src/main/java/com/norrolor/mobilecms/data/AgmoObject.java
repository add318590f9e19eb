/*
 * Represents a record in a named server table. Values put into the data map are sent by the save
 * tasks, together with the session token when a user is authenticated. Results come back as raw
 * JSON through setResult; getEntryId reads one key from that JSON, and getObject maps all of it
 * onto a caller's class with Jackson and a custom boolean deserializer. The static getDate parses
 * server timestamps, and getShemaInBackground fetches the table's field schema on a background
 * task.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;

import com.norrolor.common.CustomBooleanDeserializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;
import org.codehaus.jackson.type.TypeReference;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONObject;

public class AgmoObject {

	private String mObjectId;
	private HashMap<String, Object> data = new HashMap<String, Object>();
	private ArrayList<Schema> Schema;
	private String rawData;

	protected String getObjectId(){
		return mObjectId;
	}

	protected HashMap<String, Object> getData(){
		return data;
	}

	/**
	 * Field types of a table schema, keyed by their integer codes from the server; convert returns
	 * None for any code not listed, for example 10.
	 */
	public enum ItemType{
		None(0),
		String(1),
		Integer(2),
		Float(3),
		Boolean(4),
		DateTime(5),
		Image(6),
		File(7),
		Coordinate(8),
		Text(9),
		User(254);


		private final int value;
		private ItemType(int value) {
			this.value = value;
		}

		public int value(){
			return value;
		}

		public static ItemType convert(int type){
			for (ItemType item : ItemType.values()) {
				if (item.value() == type) {
					return item;
				}
			}
			return None;
		}
	}

	/**
	 * The id identifies the table and is passed as the task parameter by saveInBackground and
	 * getShemaInBackground.
	 */
	public AgmoObject(String objectId){
		this.mObjectId = objectId;
	}

	public void setResult(String rawData) {
		this.rawData  = rawData;
	}

	protected void setSchema(ArrayList<Schema> schema) {
		this.Schema = schema;
	}

	/**
	 * use to get schema. 
	 * @return schema object
	 */
	public ArrayList<Schema> getSchema(){
		return Schema;
	}

	public void put(String key , Object value){
		data.put(key, value);
	}

	public void saveInBackground(Context context){
		saveInBackground(context, null);
	}

	public void saveInBackground(Context context , Callback callback){
		// authentication stays null for a user who is not signed in, so the save task receives no
		// token map at all rather than an empty one.
		HashMap<String, Object> authentication = null;
		if (AgmoUser.isAuthenticated(context)) {
			authentication = new HashMap<String, Object>();
			authentication.put("accessToken", AgmoUser.getSessionToken(context));
		}
		SaveDataTask saveTask = new SaveDataTask(context, data , authentication);
		saveTask.setOnFinishListener(callback);
		saveTask.execute(mObjectId);
	}

	public static void saveAllInBackground(Context context, List<AgmoObject> objects , Callback callback){
		HashMap<String, Object> authentication = null;
		if (AgmoUser.isAuthenticated(context)) {
			authentication = new HashMap<String, Object>();
			authentication.put("accessToken", AgmoUser.getSessionToken(context));
		}
		SaveAllDataTask saveTask = new SaveAllDataTask(context , objects ,authentication);
		saveTask.setOnFinishListener(callback);
		// An empty list still starts the task, with an empty id as its parameter. Otherwise only
		// the first object's id is passed as the task parameter.
		String objectId = "";
		if (objects.size() > 0) {
			objectId = objects.get(0).getObjectId();
		}
		saveTask.execute(objectId);
	}

	public String getRawObject(){
		return rawData;
	}
	
	/**
	 * Returns null when no result was set, when the JSON cannot be parsed, or when it has no
	 * EntryId key; in each failure case the error is only printed.
	 */
	public String getEntryId() {
		String entryId = null;
		if (rawData != null){
			try{
				JSONObject rawJson = new JSONObject(rawData);
				entryId = rawJson.getString("EntryId");
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		return entryId;
		
	}
	
	/**
	 * Each call builds a fresh mapper whose module replaces Boolean and boolean parsing with the
	 * custom deserializer. ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON value fill a list or
	 * array field, so a one-element result still maps onto a collection. Parsing errors propagate
	 * to the caller.
	 */
	public <T> T getObject(Class<T> clazz) throws Exception{
		CustomBooleanDeserializer des = new CustomBooleanDeserializer();
		SimpleModule module = new SimpleModule("CustomDeserializerModule", new Version(1, 0, 0, null));
		module.addDeserializer(Boolean.class, des);
		module.addDeserializer(boolean.class, des);
		ObjectMapper mapper = new ObjectMapper();
		mapper.registerModule(module);
		mapper.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true); 
		T object = mapper.readValue(rawData, clazz);
		return object;
	}

	/**
	 * Uses the same mapper setup as the Class overload, for generic targets such as a list of a
	 * model type that a plain Class object cannot describe.
	 */
	public <T> T getObject(TypeReference<T> typeRef) throws Exception{
		CustomBooleanDeserializer des = new CustomBooleanDeserializer();
		SimpleModule module = new SimpleModule("CustomDeserializerModule", new Version(1, 0, 0, null));
		module.addDeserializer(Boolean.class, des);
		module.addDeserializer(boolean.class, des);
		ObjectMapper mapper = new ObjectMapper();
		mapper.registerModule(module);
		mapper.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true); 
		T object = mapper.readValue(rawData , typeRef);
		return object;
	}

	/**
	 * Spaces are stripped first. The string is then tried as full ISO-8601 with milliseconds, and
	 * on failure as ISO-8601 without them, so a timestamp with no fractional seconds fails the
	 * first parser and is read by the second. Null input, or a string that neither parser accepts,
	 * yields null.
	 */
	public static Date getDate(String date){
		Date dateTime = null;
		if (date != null){
			date = date.replace(" ", "");
			DateTimeFormatter dateFormat = ISODateTimeFormat.dateTime();
			DateTime dateTimeFromTz = null;
			try {
				dateTimeFromTz = dateFormat.parseDateTime(date);
			} catch (Exception e) {
				// fall back to the format without milliseconds
				dateFormat = ISODateTimeFormat.dateTimeNoMillis();
				try {
					dateTimeFromTz = dateFormat.parseDateTime(date);
				} catch (Exception e2) {
				}
			}
			
			if (dateTimeFromTz != null) {
				dateTime = dateTimeFromTz.toDate();
			}

		}
		return dateTime;
	}

	/**
	 * Fetches the schema of the table named by this object's id and passes it to the callback.
	 */
	public void getShemaInBackground(Context context, Callback callback) {
		GetSchemaTask getTask = new GetSchemaTask(context);
		getTask.setOnFinishListener(callback);
		getTask.execute(mObjectId);
	}
	
	
}
