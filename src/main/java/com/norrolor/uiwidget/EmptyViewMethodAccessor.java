package com.norrolor.uiwidget;

import android.view.View;

/**
 * Two separate methods: setEmptyView is the entry point on the outer widget, while
 * setEmptyViewInternal reaches the wrapped AdapterView's own setEmptyView directly.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls upto {@link android.widget.AdapterView#setEmptyView(android.view.View)}
	 * on the encapsulated AdapterView.
	 * 
	 * <p>
	 * Most sub-classes should be able to install the empty view in the sub-View which
	 * contains the actual list or grid. If you are unable to and you still want to use
	 * this functionality then you can implement it and throw a
	 * {@link java.lang.UnsupportedOperationException}.
	 * 
	 * @param emptyView - Empty View to be used.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the Empty View to be used by this Pull-to-Refresh.
	 * 
	 * <p>
	 * The Empty View is used so that the View doesn't have to be empty when there
	 * are no items in the list which is encapsulated.
	 * 
	 * <p>
	 * This is pushed down to the sub-View implementation from PullToRefreshBase.
	 * Implementations can throw a {@link java.lang.UnsupportedOperationException}.
	 * 
	 * @param emptyView - Empty View to be used.
	 */
	public void setEmptyView(View emptyView);
}
