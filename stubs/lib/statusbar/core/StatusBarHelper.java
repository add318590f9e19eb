/*
 * Stand-in for the status-bar helper library (outside code that can't be had): gives the
 * activity's status bar placeholder view the status bar's height, picks dark or light status bar
 * icons, and tells the action bar height.
 */
package lib.statusbar.core;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

public class StatusBarHelper {
    private final Activity activity;
    private int statusBarViewId;
    private boolean darkFont;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public StatusBarHelper statusBarView(int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    public StatusBarHelper statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public void init() {
        View statusBar = activity.findViewById(statusBarViewId);
        if (statusBar != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBar.getLayoutParams().height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            statusBar.requestLayout();
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** @return the theme's action bar height in pixels, 0 without one */
    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
