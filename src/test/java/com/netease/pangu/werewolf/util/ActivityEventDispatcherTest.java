/*
 * Checks ActivityEventDispatcher.onActivityKey on a plain activity: ROOM_IS_FULL returns false and
 * leaves the activity open, while NOT_LOGINED returns true, finishes the activity and starts
 * EntranceActivity.
 */
package com.netease.pangu.werewolf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.service.base.code.BusinessCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A failed sign-in's code: a session that is no longer valid signs out to the entrance; other
 * codes are left to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityEventDispatcherTest {

    @Test
    public void invalidSessionSignsOutOtherCodesAreLeftToTheCaller() {
        // A bare Activity taken through setup, so isFinishing reflects only what the dispatcher
        // does to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(ActivityEventDispatcher.onActivityKey(activity, BusinessCode.ROOM_IS_FULL));
        assertFalse(activity.isFinishing());

        assertTrue(ActivityEventDispatcher.onActivityKey(activity, BusinessCode.NOT_LOGINED));
        assertTrue(activity.isFinishing());
        // The activity's shadow records the startActivity call the dispatcher made, and its
        // component names the screen opened.
        assertEquals(EntranceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
