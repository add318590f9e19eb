/*
 * Holds one request's URL, parameters and optional JSON body. Execute builds and sends the request
 * with HttpURLConnection, then keeps the status code, status message and body text for the
 * getters. The getters give their defaults until Execute has run, and each later Execute
 * overwrites them.
 */
package com.norrolor.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One HTTP request: GET sends the params in the query, POST and PUT send them as a form body, or
 * the JSON given to AddPostParam.
 */
public class RestClient {

	public enum RequestMethod {
		GET, POST, PUT
	}

	private final String url;
	/**
	 * Parameters keep their order of addition, and a repeated name is sent twice.
	 */
	private final ArrayList<String[]> params = new ArrayList<String[]>();
	private String jsonBody;
	private int responseCode;
	private String message;
	private String response;
	private String resPath;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, Object value) {
		// String.valueOf turns a null value into the text "null".
		params.add(new String[] { name, String.valueOf(value) });
	}

	public void AddPostParam(JSONArray array) {
		jsonBody = array.toString();
	}

	public void Execute(RequestMethod method) throws IOException {
		StringBuilder query = new StringBuilder();
		for (String[] param : params) {
			// Names and values are form-encoded, e.g. name "a b" with value "x&y" gives a+b=x%26y.
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1], "UTF-8"));
		}
		String target = url;
		if (method == RequestMethod.GET && query.length() > 0) {
			// Appends to a query the URL already has, e.g. /list?page=1 with q=x becomes
			// /list?page=1&q=x.
			target += (url.contains("?") ? "&" : "?") + query;
		}
		resPath = method + " " + target;

		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setRequestMethod(method.name());
			if (method != RequestMethod.GET) {
				// A JSON body replaces the form body, so for POST and PUT the params are then not
				// sent at all.
				byte[] body = (jsonBody != null ? jsonBody : query.toString()).getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", jsonBody != null ? "application/json; charset=UTF-8"
						: "application/x-www-form-urlencoded; charset=UTF-8");
				// The body's exact byte length is declared up front, so it is sent without
				// chunking.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			responseCode = connection.getResponseCode();
			message = connection.getResponseMessage();
			// Status codes from 400 up are read from the error stream, which can be null; the
			// response is then empty.
			InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			response = in == null ? "" : StorageUtil.read(in);
		} finally {
			connection.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getErrorMessage() {
		return message;
	}

	/**
	 * @return the method and URL of the request, for the debug log
	 */
	public String getResPath() {
		return resPath;
	}
}
