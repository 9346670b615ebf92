/*
 * Shows a LoserDialog through DialogManager on a bare Activity and taps one of its buttons.
 * Confirm must start IMActivity with page extra 2 and close the popup; deny must start nothing and
 * close it. The main looper is idled after showing and again after the click, so posted show and
 * dismiss work runs before the checks.
 */
package com.netease.pangu.werewolf.mentorguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.session.ui.IMActivity;
import com.netease.pangu.werewolf.sound.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mentor guide popups the guide controller shows after games, as the player answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class MentorGuideTest {

    @Test
    public void loserGuideYesOpensTheMentorSectionOfTheContacts() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new DialogManager(home).showDialog(new LoserDialog());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 means a missing extra fails differently from a wrong page number.
        assertEquals(2, next.getIntExtra("page", 0));
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loserGuideNoOnlyCloses() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new DialogManager(home).showDialog(new LoserDialog());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_deny).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A null next intent means the deny button started no activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }
}
