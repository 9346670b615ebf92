package com.netease.pangu.werewolf.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.TestViewActivity;
import com.netease.pangu.werewolf.home.dialog.TestCountDownDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Timed dialogs (the game's skill and vote dialogs, the debug hub's countdown): a dialog shown
 * for a time starts with its seconds and closes itself when they are up; added time and a pause
 * keep it open. One dialog per tag is shown at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    private Activity activity;
    private DialogManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestViewActivity.class).setup().get();
        manager = new DialogManager(activity);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void timedDialogClosesWhenItsTimeIsUp() {
        TestCountDownDialog countdown = new TestCountDownDialog();
        manager.showDialogWithCode(countdown, 12000);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(12, countdown.getPriority());

        // 30 s more: still open after the first 12 s.
        dialog.findViewById(R.id.dialog_add).performClick();
        idle(12);
        assertTrue(dialog.isShowing());

        // A paused clock does not run out.
        dialog.findViewById(R.id.dialog_pause).performClick();
        idle(60);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_resume).performClick();
        idle(29);
        assertTrue(dialog.isShowing());
        idle(2);
        assertFalse(dialog.isShowing());
        assertEquals(null, manager.findDialog(countdown.getTag()));
    }

    @Test
    public void aTagShowsOnce() {
        TestCountDownDialog first = new TestCountDownDialog();
        manager.showDialogWithCode(first, 12000);
        manager.showDialogWithCode(new TestCountDownDialog(), 12000);
        assertSame(first, manager.findDialog(first.getTag()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
