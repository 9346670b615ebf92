/*
 * Starts an in-process channel server on a free port, points the RTC SDK at it through a system
 * property, and opens AVService sessions against it. Every session a test creates goes into a
 * list, so tearDown can destroy each one before the server stops. Time moves only when the tests
 * idle the main looper, and speaker levels are read through a volume listener that keeps just the
 * latest report. The two beauty tests call the beauty callback and the frame filter directly,
 * without joining a channel. They then drop BeautyConfig's singleton to check the values a fresh
 * instance returns.
 */
package com.netease.pangu.werewolf.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.server.ChannelServer;
import com.netease.pangu.werewolf.d.BeautyCallback;
import com.netease.pangu.werewolf.d.BeautyConfig;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Two sessions of the app in one process meet in one channel of the in-process RTC engine, which
 * the RTC SDK's NRtcImpl joins once the channel-info stand-in has named it: the team room's
 * push-to-talk voice and the game's voice and video, then the beauty controls.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceVideoSessionTest {
    private Context context;
    private ChannelServer channels;
    private final List<AVService> sessions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and getBaseUrl carries the address it actually
        // bound into NRtc.SERVER_PROPERTY.
        channels = ChannelServer.start(0);
        System.setProperty(NRtc.SERVER_PROPERTY, channels.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
        StoragePaths.registerMediaReceiver(context);
        AppStorage.init(context, true);
        // Clearing the singleton gives each test a fresh BeautyConfig instead of one left over
        // from an earlier test.
        BeautyConfig.instance = null;
    }

    @After
    public void tearDown() {
        // Sessions are destroyed while the server is still running and the property is still set.
        for (AVService session : sessions) {
            session.destroy();
        }
        // The 300 ms of looper time lets the work posted by destroy run before the property is
        // cleared and the server stops.
        idle(300);
        System.clearProperty(NRtc.SERVER_PROPERTY);
        channels.stop();
    }

    /**
     * The session is added to the list before start, so tearDown destroys it even if start or the
     * join throws. start, then resume, then joinChannel is the order used for every channel
     * session here.
     */
    private <T extends AVService> T open(T session, String channel) {
        sessions.add(session);
        session.start();
        session.resume();
        session.joinChannel(new ChannelInfo(channel, "token"));
        return session;
    }

    /**
     * Advances Robolectric's paused main looper by virtual time, running the tasks that fall due
     * within it; no real time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Keeps the last levels a session reported.
     */
    private static final class Levels implements AVService.VolumeListener {
        /**
         * Replaced as a whole on each callback, so it holds only the latest map; it stays null
         * until the first report.
         */
        Map<Long, Participant> last;

        @Override
        public void onVolumesChanged(Map<Long, Participant> participants) {
            last = participants;
        }

        /**
         * Returns 0 both before any report and when the uid is missing from the latest one, so a
         * silent speaker and an absent one look the same.
         */
        float of(long uid) {
            return last != null && last.containsKey(uid) ? last.get(uid).getLevel() : 0;
        }
    }

    @Test
    public void teamRoomPushToTalkIsHeardOnlyWhileHeld() throws Exception {
        final AudioCallSession me = open(new AudioCallSession(context, 11), "team-1");
        AudioCallSession mate = open(new AudioCallSession(context, 12), "team-1");
        Levels levels = new Levels();
        me.addVolumeListener(levels);
        // Levels are only meaningful once the mate's uid is known to this session.
        StandInAccounts.waitFor(() -> me.hasUser(12));
        idle(500);
        // the microphone starts closed
        assertEquals(0f, levels.of(12), 0f);

        // Unmuting the mate is what should bring its level above zero on my side.
        mate.setMuted(false);
        idle(500);
        assertTrue(levels.of(12) > 0);

        mate.setMuted(true);
        idle(500);
        assertEquals(0f, levels.of(12), 0f);
    }

    @Test
    public void gameSpeakerIsHeardAndSeenUntilMutedAtNight() throws Exception {
        final VideoCallSession me = open(new VideoCallSession(context, 21), "game-1");
        VideoCallSession speaker = open(new VideoCallSession(context, 22), "game-1");
        Levels levels = new Levels();
        me.addVolumeListener(levels);
        // Both uids, 21 and 22, must be listed before the peer's video and network quality are
        // read.
        StandInAccounts.waitFor(() -> me.getUserIds().size() == 2);
        idle(500);
        assertTrue(me.getParticipant(22).isVideoOn());
        assertEquals(NetworkQuality.BEST, me.getNetworkQuality(22));
        assertFalse(me.isFullscreenNetworkPoor());

        // It is 22's turn: 22 shows itself full screen, which opens its microphone. (A render that
        // shows 22 re-opens 22's audio on each of its frames, so the black set is tried without one.)
        speaker.acquireFullscreen(22);
        idle(500);
        assertTrue(levels.of(22) > 0);

        // Night falls and 22 is put in my black set.
        me.setAudioBlackSet(Collections.singleton(22L));
        idle(500);
        assertEquals(0f, levels.of(22), 0f);
    }

    @Test
    public void aBeautyLevelChangeReachesTheListenersAndIsKept() {
        FilteredAVService preview = new FilteredAVService(context, 0L);
        sessions.add(preview);
        preview.start();
        BeautyCallback beauty = preview.getAppKey();
        final List<Integer> reported = new ArrayList<>();
        beauty.addListener(new BeautyCallback.OnLevelChangeListener() {
            @Override
            public void onLevelChanged(int level) {
                reported.add(level);
            }
        });
        // Only applySkinLevel is expected to notify the listeners. The eye and filter calls after
        // it must add nothing, so the list ends as [4].
        beauty.applySkinLevel(4);
        beauty.applyEyeEnlarge(30, 100);
        beauty.applyFilter("warm");
        assertEquals(Collections.singletonList(4), reported);

        // Dropping the singleton makes getInstance build a new one, so the asserts check the kept
        // values rather than an object already in memory. An eye value of 30 out of 100 should
        // come back as 0.3.
        BeautyConfig.instance = null;
        BeautyConfig saved = BeautyConfig.getInstance();
        assertEquals(4f, saved.getBlurLevel(), 0f);
        assertEquals(0.3f, saved.getEnlargeEyeLevel(), 0.001f);
        assertEquals("warm", saved.getFilterName());
    }

    @Test
    public void theFilterChangesTheLocalPictureOnlyWhileEnabled() {
        FilteredAVService session = new FilteredAVService(context, 0L);
        sessions.add(session);
        // With video disabled, the filter must leave the frame untouched, so the first luma byte
        // stays 100.
        AppStorage.getInstance().getSettingsStorage().setVideoEnabled(false);
        com.netease.nrtc.sdk.common.VideoFrame frame = greyFrame();
        session.onVideoFrameFilter(frame);
        assertEquals(100, frame.data[0] & 0xff);

        AppStorage.getInstance().getSettingsStorage().setVideoEnabled(true);
        // The same frame is filtered again, now with video enabled.
        session.onVideoFrameFilter(frame);
        // whitening at the stored skin level lifts the grey
        assertTrue((frame.data[0] & 0xff) > 100);
    }

    /**
     * Builds a 16x16 frame as a Y plane followed by chroma half its size: 16*16*3/2 = 384 bytes.
     * The first 256 luma bytes are set to 100 and the last 128 to 128, the neutral chroma value
     * for 8-bit YUV.
     */
    private static com.netease.nrtc.sdk.common.VideoFrame greyFrame() {
        int w = 16;
        int h = 16;
        byte[] data = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(data, 0, w * h, (byte) 100);
        java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
        return new com.netease.nrtc.sdk.common.VideoFrame(data, w, h, 0, 0);
    }
}
