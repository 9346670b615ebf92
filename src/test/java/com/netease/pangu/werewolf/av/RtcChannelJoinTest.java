/*
 * Starts a channel-info server on a free port and points the SDK at it, then joins call sessions
 * under chosen channel names and checks which user ids each session sees. One test also checks
 * that a speaker's video render lands in the viewer's full-screen container. Every session created
 * is kept in a list and destroyed in tearDown before the server stops.
 */
package com.netease.pangu.werewolf.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.server.ChannelServer;
import com.netease.pangu.werewolf.service.bean.ChannelInfo;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.ww.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The RTC SDK's NRtcImpl joins the channel the channel-info server names for a channel name: the
 * sessions of one team meet there, a session of another team does not, and a session without a
 * channel token gets in with the checksum the SDK makes itself; video frames reach the render of
 * the member shown.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcChannelJoinTest {
    /**
     * The channel-info server; its base URL goes into the SDK's server setting.
     */
    private ChannelServer channels;
    /**
     * Every session created, audio or video, so tearDown can destroy them all.
     */
    private final List<AVService> sessions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 starts the server on a free port.
        channels = ChannelServer.start(0);
        System.setProperty(NRtc.SERVER_PROPERTY, channels.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        StoragePaths.registerMediaReceiver(context);
        AppStorage.init(context, true);
    }

    @After
    public void tearDown() {
        for (AVService session : sessions) {
            session.destroy();
        }
        // Idles the main looper 300 ms so work posted by destroy runs before the setting is
        // cleared and the server stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.clearProperty(NRtc.SERVER_PROPERTY);
        channels.stop();
    }

    /**
     * Each session is started, resumed, then asked to join, in that order, and recorded for
     * tearDown first so a failing join is still destroyed.
     */
    private AudioCallSession join(long uid, String channel, String token) {
        AudioCallSession session = new AudioCallSession(RuntimeEnvironment.getApplication(), uid);
        sessions.add(session);
        session.start();
        session.resume();
        session.joinChannel(new ChannelInfo(channel, token));
        return session;
    }

    @Test
    public void theSpeakersPictureReachesMyFullScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final VideoCallSession me = new VideoCallSession(context, 41);
        VideoCallSession speaker = new VideoCallSession(context, 42);
        final FrameLayout fullscreen = new FrameLayout(context);
        // The container is set before joining so the full-screen render has somewhere to go.
        me.setFullscreenContainer(fullscreen);
        for (VideoCallSession session : Arrays.asList(me, speaker)) {
            sessions.add(session);
            session.start();
            session.resume();
            // Both sessions use channel name game-9, so they must meet.
            session.joinChannel(new ChannelInfo("game-9", "av-room-9"));
        }
        // Waits until session 41 sees user 42 before asking to show 42.
        StandInAccounts.waitFor(() -> me.hasUser(42));

        // showing 42 takes the render off the full screen until 42's first frame reaches it
        me.acquireFullscreen(42);
        // Right after the call, the render has been taken off the container and has no parent.
        assertNull(me.getFullscreenView().getParent());
        StandInAccounts.waitFor(() -> me.getFullscreenView().getParent() == fullscreen);
    }

    @Test
    public void onlyTheSessionsOfOneChannelNameMeet() throws Exception {
        // Session 31 joins with no token and relies on the SDK's own checksum to get in.
        final AudioCallSession me = join(31, "team-7", null);
        final AudioCallSession mate = join(32, "team-7", "av-team-7");
        final AudioCallSession other = join(33, "team-8", "av-team-8");
        AudioCallSession otherMate = join(34, "team-8", "av-team-8");

        StandInAccounts.waitFor(() -> me.hasUser(32) && other.hasUser(34));
        // The set holds 31 and 32 exactly: a session lists itself, its mate, and no one from
        // team-8.
        assertEquals(new HashSet<>(Arrays.asList(31L, 32L)), me.getUserIds());
        assertFalse(mate.hasUser(33));
        // Neither side sees the other team, checked from both directions.
        assertFalse(otherMate.hasUser(31));
    }
}
