/*
 * Opens the debug hub and clicks each listed button, checking the screen it starts, then builds
 * three test screens directly and clicks the mock buttons on the result and vote screens,
 * expecting a new dialog after each.
 */
package com.netease.pangu.werewolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.test.FormTestActivity;
import com.netease.pangu.werewolf.test.TestDatabaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * The debug hub: each button opens its screen, and the screens open from it come up.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Each row pairs a button id with the activity class it must start; the intent is popped right
     * after each click, so the rows may come in any order.
     */
    private static final Object[][] BUTTONS = {
            {R.id.game_result, TestGameResultActivity.class},
            {R.id.btn_test_view, TestViewActivity.class},
            {R.id.btn_test_api, TestApiActivity.class},
            {R.id.vote_result, TestVoteResultActivity.class},
            {R.id.btn_test_dialog, TestGuideActivity.class},
            {R.id.role, TestRoleActivity.class},
            {R.id.form_layout, FormTestActivity.class},
            {R.id.btn_test_db, TestDatabaseActivity.class},
            {R.id.btn_fake, FakeGameActivity.class},
    };

    @Test
    public void eachButtonOpensItsScreen() {
        TestActivity hub = Robolectric.buildActivity(TestActivity.class).setup().get();
        for (Object[] button : BUTTONS) {
            hub.findViewById((Integer) button[0]).performClick();
            // The shadow returns the oldest start not yet read; a button that started nothing
            // gives null, and the next line then throws instead of failing an assertion.
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void theOpenedTestScreensComeUp() {
        Class<?>[] screens = {TestViewActivity.class, TestRoleActivity.class, TestVoteResultActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            // A screen that finished itself during setup would fail here.
            assertEquals(false, activity.isFinishing());
        }
    }

    /** Clicks the button and answers whether a new dialog is showing once the mock session came. */
    private static boolean showsADialog(Activity screen, int button) {
        // Counts the dialogs shown so far, so only a dialog opened by this click can make the
        // answer true.
        int before = ShadowDialog.getShownDialogs().size();
        screen.findViewById(button).performClick();
        // Advances the main looper 200 ms so mock data posted with a delay can arrive and open its
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Both a larger list and the newest dialog still showing are required; a dialog opened and
        // dismissed at once does not count.
        return shown.size() > before && shown.get(shown.size() - 1).isShowing();
    }

    @Test
    public void theResultAndVoteScreensShowTheirMockData() {
        Activity results = Robolectric.buildActivity(TestGameResultActivity.class).setup().get();
        // Five game-result buttons, each checked on the same screen one after another.
        for (int button : new int[]{R.id.test1, R.id.test2, R.id.test3, R.id.test4, R.id.test5}) {
            assertTrue("game result button " + button, showsADialog(results, button));
        }
        Activity votes = Robolectric.buildActivity(TestVoteResultActivity.class).setup().get();
        // Seven vote-result buttons, each expected to add its own dialog.
        for (int button : new int[]{R.id.vote_result6_1, R.id.vote_result6_2, R.id.vote_result6_3, R.id.vote_result6_4,
                R.id.vote_result6_5, R.id.vote_result6_6, R.id.vote_result6_3_1}) {
            assertTrue("vote result button " + button, showsADialog(votes, button));
        }
    }
}
