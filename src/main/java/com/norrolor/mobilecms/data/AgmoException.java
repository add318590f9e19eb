/*
 * Exception that carries the parsed server error alongside its message, so callers can read the
 * error code and description.
 */
package com.norrolor.mobilecms.data;

public class AgmoException extends Exception{

	private static final long serialVersionUID = 2501370468977407952L;
	private AgmoError error;
	public AgmoException(String detailMessage , AgmoError error) {
		super(detailMessage);
		this.error = error;
	}
	
	public AgmoError getError(){
		return error;
	}

}
