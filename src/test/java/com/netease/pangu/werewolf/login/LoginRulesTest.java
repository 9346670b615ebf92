/*
 * Checks two login helpers with no server involved. In the first test, a PhoneNumberEditText with
 * a PhoneNumberFormatter attached gives back a canonical number, which
 * PhoneUtils.isValidForCountry judges for country code 86. In the second, a CountdownHider runs on
 * Robolectric's paused main looper; its ticks go into a list and its hint's visibility is read as
 * virtual time is advanced.
 */
package com.netease.pangu.werewolf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.login.util.CountdownHider;
import com.netease.pangu.werewolf.login.util.PhoneNumberFormatter;
import com.netease.pangu.werewolf.login.widget.PhoneNumberEditText;

import im.yixin.util.CountdownTimer;
import im.yixin.util2.PhoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone login rests on: the number the phone page checks (typed, spaced by the
 * formatter, taken back as digits and checked for China) and the resend countdown of the code page
 * (60 ticks a second apart after a second, the call hint hidden at 50).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void phoneNumberRule() {
        Context context = RuntimeEnvironment.getApplication();
        PhoneNumberEditText input = new PhoneNumberEditText(context);
        // The formatter respaces the text as it is set, so getCanonicalPhoneNumber must strip the
        // spaces again to return the eleven digits.
        input.addTextChangedListener(new PhoneNumberFormatter(input));
        input.setText("13000000007");
        assertEquals("13000000007", input.getCanonicalPhoneNumber());
        assertTrue(PhoneUtils.isValidForCountry("86", input.getCanonicalPhoneNumber()));

        // Seven digits is too short for China; the next number has eleven digits but begins with 2
        // and fails too.
        input.setText("1300000");
        assertFalse(PhoneUtils.isValidForCountry("86", input.getCanonicalPhoneNumber()));
        input.setText("23000000007");
        assertFalse(PhoneUtils.isValidForCountry("86", input.getCanonicalPhoneNumber()));
    }

    @Test
    public void captchaCountdown() {
        TextView hint = new TextView(RuntimeEnvironment.getApplication());
        hint.setVisibility(View.VISIBLE);
        final List<Integer> ticks = new ArrayList<>();
        CountdownHider countdown = new CountdownHider(new CountdownTimer.TickListener() {
            @Override
            public void onTick(int remaining) {
                ticks.add(remaining);
            }
        }, hint);
        countdown.start(60, 1000, 1000);

        // At 999 ms the one-second initial delay has not run out, so no tick yet.
        shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS);
        assertTrue(ticks.isEmpty());
        // 999 + 9001 = 10000 ms gives ticks at 1 s through 10 s: ten ticks, the last reporting 60
        // - 10 = 50, the point at which the hint must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(9001, TimeUnit.MILLISECONDS);
        assertEquals(Integer.valueOf(50), ticks.get(ticks.size() - 1));
        assertEquals(View.INVISIBLE, hint.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        // Sixty more seconds run far past the end, but the count stops at 60 ticks, the last
        // (index 59) being 0.
        assertEquals(60, ticks.size());
        assertEquals(Integer.valueOf(0), ticks.get(59));

        // A restart drops the running countdown and counts from 60 again.
        ticks.clear();
        countdown.start(60, 1000, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Restarting three seconds in means the next tick, one second later, is the new run's 59
        // rather than the old run's 56.
        countdown.start(60, 1000, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(59), ticks.get(ticks.size() - 1));
        // Stops the countdown so no tick is left pending on the looper.
        countdown.stop();
    }
}
