/*
 * Holds a CMS page read from JSON and starts the background loads for it. Jackson fills PageId,
 * BindObjectId and Layouts from the JSON keys, and writeJson turns them back into a string for
 * passing between screens. A private map collects query parameters, the entry id and the sort
 * order, and only getPagesDataInBackground sends them. Each background method builds an AsyncTask,
 * attaches the caller's callback and executes it.
 */
package com.norrolor.mobilecms.layout;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AgmoPage  {

	public enum ContentType {
		None(0), Text(1), ImageGallery(2), URL(3), Phone(4), Email(5), Share(6), Map(7), GetDirection(8), Date(9);

		private final int value; 
		private ContentType(int value) {this.value = value;} 
		public int value() { return value;} 
		/**
		 * Searches all constants for the numeric code, so 7 gives Map. Any unmatched code, such as
		 * 42, falls back to None instead of throwing.
		 */
		public static ContentType convert(int value) {
			ContentType[] values = ContentType.values();
			for (ContentType v : values) {
				if (v.value() == value) {
					return v;
				}
			}
			return None;
		}
	}
	
	/**
	 * Each constant carries its display text, so RSSFeeds.value() is "RSS Feeds". Nothing here
	 * maps text back to a constant.
	 */
	public enum TemplateName {
		Section("Section"), HTML("HTML"), DetailImageList("Detail Image List"), SimpleImageList("Simple Image List"), RSSFeeds("RSS Feeds"), GeoLocationList("Geo Location List");

		private final String value; 
		private TemplateName(String value) {this.value = value;} 
		public String value() { return value;} 
	}
	
	private String PageId;
	private String BindObjectId;
	private ArrayList<Layout> Layouts;
	/**
	 * Holds the request parameters. It has no getter or JSON annotation, so writeJson leaves it
	 * out and a JSON round trip drops it.
	 */
	private HashMap<String, Object> data = new HashMap<String, Object>();
	
	public AgmoPage() {
		
	}
	
	public AgmoPage(String pageId) {
		this.PageId = pageId;
	}
	
	@JsonProperty("PageId")
	public String getPageId() {
		return PageId;
	}

	@JsonProperty("PageId")
	public void setPageId(String pageId) {
		PageId = pageId;
	}

	@JsonProperty("BindObjectId")
	public String getBindObjectId() {
		return BindObjectId;
	}

	@JsonProperty("BindObjectId")
	public void setBindObjectId(String bindObjectId) {
		BindObjectId = bindObjectId;
	}

	@JsonProperty("Layouts")
	public ArrayList<Layout> getLayouts() {
		return Layouts;
	}

	@JsonProperty("Layouts")
	public void setLayouts(ArrayList<Layout> layouts) {
		Layouts = layouts;
	}	

	/**
	 * Sends this PageId as the task's first argument. The callback gets the page, or null together
	 * with the error.
	 */
	public void getPageInBackground(Context context, final PageCallback callback) {
		GetPageTask task = new GetPageTask(context);
		task.setOnFinishListener(callback);
		task.execute(new String[] { this.PageId });
	}
	
	public static void getPagesInBackground(Context context, final PagesCallback callback) {
		GetPagesTask task = new GetPagesTask(context);
		task.setOnFinishListener(callback);
		task.execute(new String[] { });
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	/**
	 * Stores the ids joined by dots as entryId, so ["a","b","c"] gives "a.b.c". An empty list
	 * stores "". A dot is only added once something is stored, so a leading empty id makes
	 * ["","x"] give "x".
	 */
	public void get(ArrayList<String> objectIdArray) {
		String entryId = "";
		for (String objectId : objectIdArray) {
			if (entryId.equals("")) {
				entryId += objectId;
			} else {
				entryId += "." + objectId;
			}
		}
		this.data.put("entryId", entryId);
	}
	
	public void get(String objectId) {
		this.data.put("entryId", objectId);
	}
	
	public void getPagesDataInBackground(Context context, final PagesCallback callback) {
		// The newest-first default is added only when neither sort key is set. If just one was
		// put, the other stays missing.
		if (!this.data.containsKey("sortId") && !this.data.containsKey("sortType")) {
			orderByDescendingCreateDate();
		}
		// The task gets a copy, so parameters changed meanwhile don't reach the running request.
		GetPagesDataTask task = new GetPagesDataTask(context, new HashMap<String, Object>(this.data));
		task.setOnFinishListener(callback);
		task.execute(new String[] { this.PageId });
	}
		
	public void orderByDescendingCreateDate() {
		this.data.put("sortId", "-1");
		this.data.put("sortType", "Desc");
	}

	//=====================In order to pass to intent=====================
	public String writeJson() throws Exception {
	    ObjectMapper mapper = new ObjectMapper();
	    return mapper.writeValueAsString(this);
	}
	
	public static String writeJsonArray(ArrayList<AgmoPage> array) throws Exception {
	    ObjectMapper mapper = new ObjectMapper();
	    return mapper.writeValueAsString(array);
	}
}
