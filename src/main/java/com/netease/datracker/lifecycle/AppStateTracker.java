/*
 * Counts started activities through the Application's lifecycle callbacks and logs foreground when
 * the count goes from 0 to 1 and background when it returns to 0. init creates the single instance
 * and registers it the first time it gets a non-null context; later calls do nothing.
 */
package com.netease.datracker.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.netease.datracker.log.Logger;

/**
 * Follows whether the app has a started activity, so the tracker can tell foreground from
 * background. init registers once per process.
 */
public final class AppStateTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppStateTracker.class.getSimpleName();

    private static AppStateTracker instance;

    /**
     * Activities started and not yet stopped; onActivityStopped never takes it below 0.
     */
    private int startedCount;

    private AppStateTracker() {
    }

    public static synchronized void init(Context context) {
        if (instance != null || context == null) {
            return;
        }
        // The cast requires the application context to be an Application.
        instance = new AppStateTracker();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only a start from a count of 0 logs.
        if (startedCount++ == 0) {
            Logger.debug(TAG, "app is in the foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps a stop without a matching start, such as one for an activity started
        // before registration, from driving the count negative.
        if (startedCount > 0 && --startedCount == 0) {
            Logger.debug(TAG, "app is in the background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
