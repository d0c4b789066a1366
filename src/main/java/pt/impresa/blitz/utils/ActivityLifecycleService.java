/*
 * Keeps a reference to the resumed activity by listening to lifecycle callbacks, and sees nothing
 * until it is registered with the Application. Every read and write of _currentActivity is
 * synchronized, so getCurrentActivity may be called from any thread.
 */
package pt.impresa.blitz.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Follows the activities' lifecycles to know which one is resumed.
 */
@Singleton
public class ActivityLifecycleService implements Application.ActivityLifecycleCallbacks {

    private Activity _currentActivity = null;

    @Inject
    public ActivityLifecycleService() {
    }

    /**
     * The resumed activity, or null while none is.
     */
    public synchronized Activity getCurrentActivity() {
        return _currentActivity;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        _currentActivity = activity;
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // Only the matching activity clears the field, so a pause that arrives after another
        // activity resumed leaves the newer one in place.
        if (_currentActivity == activity) {
            _currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
