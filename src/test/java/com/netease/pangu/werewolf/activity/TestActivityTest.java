package com.netease.pangu.werewolf.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.test.FormTestActivity;
import com.netease.pangu.werewolf.test.TestDatabaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The debug hub: each button opens its screen, and the screens open from it come up.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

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
            assertEquals(false, activity.isFinishing());
        }
    }
}
