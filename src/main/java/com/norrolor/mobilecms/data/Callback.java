package com.norrolor.mobilecms.data;

public interface Callback {

	/**
	 * Override this function with the code you want to run after the task is
	 * complete.
	 * 
	 * @param e
	 *            The exception raised by the task, or null if it succeeded.
	 */
	public void done(final AgmoObject object, Exception e);
}
