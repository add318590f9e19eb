package launcher;

import android.app.Activity;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that adapt Robolectric (the Android host here) to activity groups: the framework's own
 * TabActivity, TabHost and TabSpec code runs in place of Robolectric's recording shadows, and
 * LocalActivityManager can start activities (Robolectric leaves the system context that the sandbox
 * check reads null), and a child's getParent is the group that LocalActivityManager attached it to.
 */
public class ActivityGroupShadows {


    /**
     * Every intent counts as an ordinary one, so the real check, which reads the null system
     * context, never runs.
     */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        /**
         * Reads the field that the framework sets when attaching the activity, so a child sees its
         * group.
         */
        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /**
     * No method is replaced, so the framework's own TabHost code runs instead of Robolectric's
     * default shadow.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }
}
