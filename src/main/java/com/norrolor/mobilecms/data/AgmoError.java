/*
 * Server error body read by Jackson; JSON fields that have no matching field here are ignored
 * instead of failing the parse.
 */
package com.norrolor.mobilecms.data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgmoError {
	public int ErrorCode;
	public String ErrorCodeDescription;
	public String ErrorMessage;
}
