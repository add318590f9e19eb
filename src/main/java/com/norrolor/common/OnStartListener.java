package com.norrolor.common;

/**
 * Told when a task starts, before its background work.
 */
public interface OnStartListener {
	public void onStart();
}
