/*
 * Fetches an object's schema with a GET to object/schema and turns it into Schema objects. On a
 * 200 response the raw body is kept on a new AgmoObject. The Schema array inside the first element
 * of the returned JSON array is mapped by Jackson into a list and set on that object. Any failure
 * in that parsing lands in the outer catch, which leaves result holding the raw body with no
 * schema and sets exception.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.util.Log;

import com.norrolor.common.RestClient;
import com.norrolor.common.Utils;
import com.norrolor.mobilecms.MobileCMS;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;

/**
 * Loads the schema of an object from /api/object/schema.
 */
public class GetSchemaTask extends BaseTask {

	public GetSchemaTask(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public boolean validation() {
		return true;
	}

	@Override
	protected Void doInBackground(String... params) {
		isSuccess = validation();
		if (isSuccess) {
			String appKey = MobileCMS.getAppKey(mContext);
			String url = "https://www.content-api.example/api/" + "object/";
			url += "schema";

			RestClient client = new RestClient(url);
			client.AddParam("appKey", appKey);
			client.AddParam("objectId", params[0]);
			if (Utils.checkWifi(mContext)) {
				try {

					client.Execute(RestClient.RequestMethod.GET);
					if (MobileCMS.isDebugMode()) {
						Log.d("MobileCMS", client.getResPath());
					}
					if (client.getResponseCode() == 200) {
						String jsonString = client.getResponse();
						result = new AgmoObject(params[0]);
						result.setResult(jsonString);
						// Expects a body shaped like [{"Schema":[...]}]: only the first element is
						// read, and an empty top-level array or a first element without Schema
						// throws JSONException.
						JSONArray jsonArray = new JSONArray(jsonString)
								.getJSONObject(0)
								.getJSONArray("Schema");
						ObjectMapper mapper = new ObjectMapper();
						mapper.configure(
								DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
								true); // accept a single value as a one-element array
						// The cast relies on Jackson building an ArrayList for a List target; the
						// JSON array is turned back into a string so Jackson can map it.
						ArrayList<Schema> array = (ArrayList<Schema>) mapper.readValue(
								jsonArray.toString(), new TypeReference<List<Schema>>() {
								});
						result.setSchema(array);
					} else {
						// The error body is parsed as an AgmoError for its message, falling back
						// to an exception naming the status code.
						isSuccess = false;
						String jsonString = client.getResponse();
						try {
							ObjectMapper mapper = new ObjectMapper();
							AgmoError error = mapper.readValue(jsonString,
									AgmoError.class);
							exception = new AgmoException(error.ErrorMessage,
									error);
						} catch (Exception e) {
							exception = new Exception("Status Reponse Code "
									+ client.getResponseCode());
						}

					}

				} catch (Exception e) {
					isSuccess = false;
					exception = e;
				}
			} else {
				isSuccess = false;
				exception = new Exception("No internet connection");
			}
		}
		return null;
	}

}
