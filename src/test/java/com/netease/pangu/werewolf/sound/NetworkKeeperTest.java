/*
 * Drives NetworkKeeper's retry timing on Robolectric's paused main looper, where idling advances
 * SystemClock. Recorder replaces reconnect() with a log of timestamps and counts the connect and
 * disconnect callbacks. That lets the test check exactly when each retry fires and when the keeper
 * gives up.
 */
package com.netease.pangu.werewolf.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.netease.pangu.werewolf.service.event3.Ack;
import com.netease.pangu.werewolf.service.event3.Ballot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The in-game reconnect timer: each lost-connection event schedules a retry whose delay doubles
 * (500, 1000 ... 8000 ms); once the delay reaches 10 s the disconnect is reported instead, and a
 * valid sign-in starts over at 500 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkKeeperTest {

    private static class Recorder extends NetworkKeeper {
        final List<Long> retries = new ArrayList<>();
        int connected;
        int disconnected;

        @Override
        public void reconnect() {
            // uptimeMillis reads the looper's fake clock, so the stamp is the exact moment the
            // retry ran.
            retries.add(SystemClock.uptimeMillis());
        }

        @Override
        protected void onConnected() {
            connected++;
        }

        @Override
        protected void onDisconnected() {
            disconnected++;
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void retriesWithDoublingDelayThenReportsTheDisconnect() {
        Recorder keeper = new Recorder();
        long[] delays = {500, 1000, 2000, 4000, 8000};
        for (int i = 0; i < delays.length; i++) {
            long sent = SystemClock.uptimeMillis();
            keeper.onEvent(new Ack());
            // One millisecond short of the delay nothing has fired, and the next millisecond fires
            // it, which pins each delay exactly. For i = 2 that means no retry at sent + 1999 and
            // one at sent + 2000.
            idle(delays[i] - 1);
            assertEquals(i, keeper.retries.size());
            idle(1);
            assertEquals(i + 1, keeper.retries.size());
            assertEquals(sent + delays[i], (long) keeper.retries.get(i));
        }
        assertEquals(0, keeper.disconnected);

        keeper.onEvent(new Ack());
        // After the 8000 ms retry, the next Ack reports a disconnect within 20 s and schedules no
        // further retry.
        idle(20000);
        assertEquals(1, keeper.disconnected);
        assertEquals(delays.length, keeper.retries.size());

        // Ballot(0L, true) calls onConnected once and resets the delay, so the next Ack retries
        // after 500 ms rather than after 16000.
        keeper.onEvent(new Ballot(0L, true));
        assertEquals(1, keeper.connected);
        long sent = SystemClock.uptimeMillis();
        keeper.onEvent(new Ack());
        idle(500);
        assertEquals(sent + 500, (long) keeper.retries.get(delays.length));
    }
}
