package com.norrolor.uiwidget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

import com.norrolor.uiwidget.PullToRefreshBase.Mode;

/**
 * Interface that allows various components to interact with Pull-To-Refresh. It
 * is recommended that you use {@link PullToRefreshBase} for your UI, but if not
 * possible, feel free to implement this.
 * 
 */
public interface IPullToRefresh<T extends View> {

    /**
     * A mutator to enable/disable whether the 'Refreshing' View should be
     * automatically shown when refreshing.
     * 
     * @param showView - Whether the 'Refreshing' View should be shown
     */
    public void setShowViewWhileRefreshing(boolean showView);

    /**
     * Get the mode that this view is currently in.
     * 
     * @return Mode that the view is currently in.
     */
    public Mode getCurrentMode();

    /**
     * Gets whether Pull-To-Refresh is enabled
     * 
     * @return boolean, true if Pull-To-Refresh is enabled
     */
    public boolean isPullToRefreshEnabled();

    /**
     * Get the mode that this view has been set to.
     * 
     * @return mode that the view is set to
     */
    public Mode getMode();

    /**
     * Get Whether the 'Refreshing' View should be automatically shown when
     * refreshing.
     * 
     * @return boolean - true if the View will be shown
     */
    public boolean getShowViewWhileRefreshing();

    /**
     * @return the current State of the Widget
     */
    public PullToRefreshBase.State getState();

    /**
     * Returns whether the Widget is currently in the Refreshing state
     * 
     * @return true if the Widget is currently refreshing
     */
    public boolean isRefreshing();

    /**
     * Set the mode that Pull-To-Refresh should work in.
     * 
     * @param mode - Mode to use.
     */
    public void setMode(Mode mode);

    /**
     * Set the listener for pull events.
     * 
     * @param listener - Listener to be called when the PullToRefreshBase State
     *            is changed.
     */
    public void setOnPullEventListener(PullToRefreshBase.OnPullEventListener<T> listener);

    /**
     * Sets the Widget to be in the refreshing state.
     */
    public void setRefreshing();

    /**
     * Sets the Widget to be in the refreshing state.
     * 
     * @param doScroll - true if the Widget should scroll to show the
     *            refreshing View
     */
    public void setRefreshing(boolean doScroll);

    /**
     * Set OnRefreshListener for the Widget
     * 
     * @param listener - Listener to be used when the Widget is set in
     *            Mode.PULL_TO_REFRESH from the pull gesture.
     */
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<T> listener);

    /**
     * Set OnRefreshListener for the Widget
     * 
     * @param listener - Listener to be used when the Widget is set in
     *            Mode.PULL_FROM_START or Mode.PULL_FROM_END from the pull
     *            gesture.
     */
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<T> listener);

    /**
     * Update the Loading Layout Label's sub-label. The sub-label is the smaller
     * text that is above the 'pull label'. This sets the label for both modes.
     * 
     * @param label - Label to use.
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the Drawable that will be displayed on both 'Pull' and 'Release'
     * states. If you only want to set the drawable for a certain state, you can
     * use one of the overloads.
     * 
     * @param imageDrawable Drawable to display.
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * Set the Drawable that will be displayed for the given <var>mode</var>.
     * 
     * @param imageDrawable Drawable to display.
     */
    public void setLoadingDrawable(Drawable imageDrawable, Mode mode);

    /**
     * Set the Label that will be displayed on both 'Pull' and 'Release' states.
     * If you only want to set the label for a certain state, you can use one of
     * the overloads.
     * 
     * @param label - Label that will be displayed.
     */
    public void setPullLabel(CharSequence label);

    /**
     * Set the Label that will be displayed for the given <var>mode</var>.
     * 
     * @param label - Label that will be displayed.
     */
    public void setPullLabel(CharSequence label, Mode mode);

    /**
     * Set the Label that will be displayed the in 'Refreshing' state. If you
     * only want to set the label for a certain state, you can use one of the
     * overloads.
     * 
     * @param label - Label that will be displayed.
     */
    public void setRefreshingLabel(CharSequence label);

    /**
     * Set the Label that will be displayed for the given <var>mode</var>.
     * 
     * @param label - Label that will be displayed.
     */
    public void setRefreshingLabel(CharSequence label, Mode mode);

    /**
     * Set the Label that will be displayed the in 'Release' state. If you only
     * want to set the label for a certain state, you can use one of the
     * overloads.
     * 
     * @param label - Label that will be displayed.
     */
    public void setReleaseLabel(CharSequence label);

    /**
     * Set the Label that will be displayed for the given <var>mode</var>.
     * 
     * @param label - Label that will be displayed.
     */
    public void setReleaseLabel(CharSequence label, Mode mode);

    /**
     * Call this when your refresh is done and you want to reset the UI.
     */
    public void onRefreshComplete();

    /**
     * Set's the Interpolator to use when automatically scrolling around. Passing
     * null will use the default interpolator.
     * 
     * @param interpolator - Interpolator to use, or null to use default
     */
    public void setScrollAnimationInterpolator(Interpolator interpolator);

    /**
     * Sets whether the empty View should be Filtered when Touch Events occur.
     * 
     * If set to true, then when the Empty View is visible, it should ignore
     * touch events.
     * 
     * @param filterTouchEvents - true if the Empty View should be Filtered
     *            (blocking view clicks etc)
     */
    public void setFilterTouchEvents(boolean filterTouchEvents);

    /**
     * Return whether the Empty View should be Filtered when Touch Events
     * occur. Please see {@link #setFilterTouchEvents(boolean)} for
     * explanation.
     * 
     * @return boolean - true if empty view should be filtered
     */
    public boolean getFilterTouchEvents();

    /**
     * @return The Refreshable View which is currently wrapped
     */
    public T getRefreshableView();

    /**
     * Whether Pull-To-Refresh is enabled for the Pull Down gesture.
     * 
     * @return true if enabled.
     */
    public boolean isPullToRefreshOverScrollEnabled();

    /**
     * Sets whether Pull-To-Refresh is enabled for the Pull Down gesture.
     * 
     * <p>
     * Note: If you are trying to disable Pull-To-Refresh entirely, please use
     * {@link #setMode(Mode)} instead.
     * 
     * @param enabled - Whether Pull-To-Refresh Over-scrolling should be used.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled);

    /**
     * Sets whether Disable Scrolling while refreshing. It can be useful for
     * users of WebView to set this to false as it can interfere with
     * JavaScript scrolling.
     * 
     * @param disableScrollingWhileRefreshing
     */
    public void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing);

    /**
     * @return true if scrolling is disabled while refreshing
     */
    public boolean isDisableScrollingWhileRefreshing();

}
