// Stand-in for the premium/billing helper library: activity callbacks that run an action once the
// given screen is destroyed. Plain.
package yh;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class d_2 implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final Runnable onClosed;

    public d_2(Activity activity, String screenName, Runnable onClosed) {
        this.activity = activity;
        this.onClosed = onClosed;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            onClosed.run();
        }
    }

    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
}
