package com.norrolor.mobilecms.pnad;

/**
 * 
 * @hide
 * */
public final class CommonUtilities {

	/**
	 * Server URL for GCM API requests.
	 */
	static final String SERVER_URL = "https://www.pushbackend.example";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "MobileCMS";

	/**
	 * Key for a message extra.
	 */
	static final String EXTRA_MESSAGE = "message";

}
