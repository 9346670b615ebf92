/*
 * Checks timing helpers and server-address settings without a network. The tests cover
 * TimerFactory countdowns, TimeUtils and TimeCalibrator arithmetic for late messages, the handler
 * and manual DelayedTask schedulers, ServerUrls and LinkInfo. The timers and the handler scheduler
 * advance when idle moves Robolectric's main looper clock, so they fire at exact simulated times.
 * clearSetting removes the server property after each test so that the address override cannot
 * leak into later tests.
 */
package com.netease.pangu.werewolf.service.base;

import android.app.Application;
import android.os.Looper;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.timing.DelayedTask;
import com.netease.pangu.werewolf.service.timing.HandlerTaskScheduler;
import com.netease.pangu.werewolf.service.timing.ManualTaskScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phase timers, the tutorial's script steps, and where the servers are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimingAndSettingsTest {

    @After
    public void clearSetting() {
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void phaseTimerExpiresAfterItsTimeNotCountingPausesAndAddedTime() {
        TimerFactory factory = TimerFactories.create();
        final List<String> fired = new ArrayList<>();
        // A 10-second countdown that logs expire when it ends and logs ready when the factory lets
        // it begin; each tick in between also adds an entry.
        TimerFactory.CountdownTimer timer = factory.createTimer(10000, new Runnable() {
            @Override
            public void run() {
                fired.add("expire");
            }
        }, 0, new Runnable() {
            @Override
            public void run() {
                fired.add("ready");
            }
        });
        timer.start(); // waits for the factory
        idle(100);
        assertTrue(fired.isEmpty());
        factory.start();
        idle(100);
        assertEquals("[ready]", fired.toString());
        idle(4900);
        int ticks = fired.size(); // the countdown ticks each second
        assertTrue(ticks >= 5);
        // While paused, even 60 seconds adds no entries.
        timer.pause();
        idle(60000);
        assertEquals(ticks, fired.size());
        timer.resume();
        timer.addCount(2000);
        // 10000 minus the 5000 already run before the pause, plus the 2000 added, gives 7000,
        // checked within 50 ms.
        assertEquals(7000, timer.getRemaining(), 50);
        idle(6900);
        assertFalse(fired.contains("expire"));
        // 6900 ms in, it has not fired, and 200 ms later it has fired, which brackets the 7000 ms.
        idle(200);
        assertEquals("expire", fired.get(fired.size() - 1));
        assertFalse(timer.isRunning());
    }

    @Test
    public void lateMessageShortensThePhase() {
        // After each call, out[0] holds the time left in the phase.
        int[] out = new int[2];
        // 10000 with 1500 late leaves 8500; with 20000 late the result clamps at 0 instead of
        // going negative.
        TimeUtils.splitTimestamp(10000, 1500, out);
        assertEquals(8500, out[0]);
        TimeUtils.splitTimestamp(10000, 20000, out);
        assertEquals(0, out[0]);
        // A single millisecond counts as a whole second, while zero stays zero.
        assertEquals(1, TimeUtils.toSeconds(1));
        assertEquals(0, TimeUtils.toSeconds(0));

        TimeCalibrator calibrator = new TimeCalibrator();
        // Before any update, the calibrator reports no lateness even though the local time is 4000
        // past the stamp.
        assertEquals(0, calibrator.calibrate(5000, 9000, out));
        // server clock 1000 ahead; ping 100 -> pong 300 gives the offset
        calibrator.update(1200, 100, 300);
        // sent at server 11000 = local 10000, received locally at 10400: 400 late
        assertEquals(400, calibrator.calibrate(11000, 10400, out));
    }

    @Test
    public void scriptStepsRunAtTheirTimes() {
        final List<String> log = new ArrayList<>();
        long now = System.currentTimeMillis();
        HandlerTaskScheduler scheduler = new HandlerTaskScheduler();
        // Starts 2 seconds from now and lasts 1 second, so onStart runs between 1900 and 2100 ms
        // and onExpire 1000 ms after that.
        scheduler.addTask(new DelayedTask(now + 2000, 1000) {
            @Override
            protected void onStart() {
                log.add("start");
            }

            @Override
            protected void onExpire() {
                log.add("expire");
            }
        });
        idle(1900);
        assertTrue(log.isEmpty());
        idle(200);
        assertEquals("[start]", log.toString());
        idle(1000);
        assertEquals("[start, expire]", log.toString());

        // Runs tasks only when poll is called; the looper clock plays no part.
        ManualTaskScheduler manual = new ManualTaskScheduler();
        final List<String> polled = new ArrayList<>();
        manual.addTask(new DelayedTask(0, 0) {
            @Override
            protected void onExpire() {
                polled.add("past");
            }
        });
        // Starts so far in the future that it never begins during the test.
        manual.addTask(new DelayedTask(Long.MAX_VALUE / 2, 0) {
            @Override
            protected void onStart() {
                polled.add("future");
            }
        });
        assertTrue(polled.isEmpty()); // nothing runs until polled
        manual.poll();
        manual.poll();
        // A task already past runs onExpire once, even over two polls, and the future one never
        // starts.
        assertEquals("[past]", polled.toString());
    }

    @Test
    public void serverAddressesFollowTheSetting() {
        // With no override, the API address is the built-in https one.
        assertTrue(ServerUrls.getApiUrl().startsWith("https://"));
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:8123/");
        // The override loses its trailing slash, and the lrs and feedback addresses are built on
        // the same base.
        assertEquals("http://127.0.0.1:8123", ServerUrls.getApiUrl());
        assertEquals("http://127.0.0.1:8123/lrs", ServerUrls.getLrsUrl());
        assertEquals("http://127.0.0.1:8123/feedback", ServerUrls.getFeedbackUrl());

        Map<String, Object> link = new HashMap<>();
        link.put("host", "127.0.0.1");
        // The port is a double, as Gson would parse it, and still prints as 9001.
        link.put("port", 9001.0);
        link.put("path", "ws");
        LinkInfo info = LinkInfo.unpack(link);
        assertEquals("ws://127.0.0.1:9001/ws", info.getUrl());
        // setSecure switches only the scheme, from ws to wss.
        info.setSecure(true);
        assertEquals("wss://127.0.0.1:9001/ws", info.getUrl());
        // An explicit url entry is used as it stands instead of the host, port and path.
        link.put("url", "ws://localhost:1/x");
        assertEquals("ws://localhost:1/x", LinkInfo.unpack(link).getUrl());
    }
}
