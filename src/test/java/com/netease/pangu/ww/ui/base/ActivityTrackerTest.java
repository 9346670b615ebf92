/*
 * Initialises the ActivityTracker singleton on the application, drives two activities through
 * their lifecycles, and checks getForegroundState, isTracked and isResumed after each step. A
 * TRIM_MEMORY_UI_HIDDEN trim on the application turns the state to background while an activity is
 * still resumed. A destroyed activity stops being tracked, while one that was only paused stays
 * tracked.
 */
package com.netease.pangu.ww.ui.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app counts as foreground exactly while one of its activities is resumed, and turns
 * background when the system reports its UI hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void foregroundFollowsResumedActivityAndUiHidden() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.init(app);
        assertFalse(tracker.getForegroundState().isForeground());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start().resume();
        assertTrue(tracker.getForegroundState().isForeground());
        assertTrue(tracker.isTracked(first.get()));
        assertTrue(tracker.isResumed(first.get()));

        // With no other activity resumed, pausing the first one turns the app to background.
        first.pause();
        assertFalse(tracker.getForegroundState().isForeground());
        assertFalse(tracker.isResumed(first.get()));

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start().resume();
        assertTrue(tracker.getForegroundState().isForeground());

        // The second activity is still resumed, yet the hidden-UI trim alone reports background.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(tracker.getForegroundState().isForeground());

        // Destroying removes the second activity from tracking, while the first, only paused,
        // stays tracked.
        second.pause().stop().destroy();
        assertFalse(tracker.isTracked(second.get()));
        assertTrue(tracker.isTracked(first.get()));
    }
}
