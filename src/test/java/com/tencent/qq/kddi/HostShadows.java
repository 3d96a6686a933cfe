/*
 * Robolectric shadows that let an ActivityGroup host local activities in tests. The SDK sandbox
 * check answers false for every intent, a child activity reports the parent held in its mParent
 * field, and a group's current activity is read from its LocalActivityManager. Each shadow takes
 * effect only when a test lists it in @Config shadows.
 */
package com.tencent.qq.kddi;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows the host (Robolectric 4.18.1, SDK 35) needs so that an ActivityGroup (HomeActivity) can
 * run a local activity: use with {@code @Config(shadows = {HostShadows.SandboxAuthority.class,
 * HostShadows.ChildActivity.class})}.
 */
public class HostShadows {

    /** The SDK sandbox check LocalActivityManager runs; no intent here is a sandbox one. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class SandboxAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Answering false sends every intent down the ordinary activity start path.
            return false;
        }
    }

    /** A local activity's parent is the group that runs it (the stock shadow answers null). */
    @Implements(Activity.class)
    public static class ChildActivity extends ShadowActivity {
        @RealObject
        Activity real;

        @Implementation
        protected Activity getParent() {
            // Reads the real activity's field by reflection, so the field name must match the one
            // the SDK uses.
            return (Activity) ReflectionHelpers.getField(real, "mParent");
        }
    }

    /**
     * A group's current activity is the one its local activity manager runs (the stock shadow
     * answers a field of its own, null), so the group's menu reaches it.
     */
    @Implements(ActivityGroup.class)
    public static class CurrentChild extends ShadowActivityGroup {
        @RealObject
        ActivityGroup group;

        @Implementation
        @Override
        protected Activity getCurrentActivity() {
            // Delegates to the group's own LocalActivityManager rather than a field kept by the
            // shadow, so the answer follows whichever child the manager last made current.
            return this.group.getLocalActivityManager().getCurrentActivity();
        }
    }
}
