/*
 * Detects app foreground and background switches from activity lifecycle callbacks, which are
 * registered on the Application only once. A count of activities that have started but not yet
 * stopped drives the switches. When the count falls to zero, a foreground-to-background event goes
 * to BFgroundSwitcher. When it rises back to one, a background-to-foreground event goes there, and
 * BFgroundSwitcher fans both out to its listeners. Each resume also records that activity as the
 * top activity in ActivityUtils. init must run before any activity starts, or the counts will not
 * match the real state.
 */
package com.alibaba.module.android.core.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public final class ActivityLifecycleHandler {

    /**
     * Guards init so the callbacks are registered once, even when init is called repeatedly or
     * from several threads.
     */
    private static final AtomicInteger sInitedState = new AtomicInteger(0);
    private static final int INIT_SUCCESS = 2;

    /**
     * Activities started and not yet stopped; zero means no activity is visible.
     */
    private static int activityStartCount = 0;
    /**
     * Counts every start ever seen; it is used only to skip the very first start, the cold launch.
     */
    private static int activityStartTotalCount = 0;

    public static void init(Application application) {
        if (sInitedState.compareAndSet(0, INIT_SUCCESS)) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    activityStartCount++;
                    activityStartTotalCount++;
                    // Example: at launch A starts (count 1, total 1) and nothing fires. Home stops
                    // A (count 0) and F2B fires. Returning starts A (count 1, total 2) and B2F
                    // fires. Moving from A to B fires nothing if B starts before A stops.
                    if (activityStartCount == 1 && activityStartTotalCount != 1) {
                        //切换到前台
                        BFgroundSwitcher.notifyB2F(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Runs on every resume, so the stored activity is the last one resumed; pause
                    // and stop do not clear it.
                    ActivityUtils.setTopActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityStartCount--;
                    if (activityStartCount == 0) {
                        //切换到后台
                        BFgroundSwitcher.notifyF2B(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }
}
