package com.netease.pangu.werewolf.av;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.sdk.NRtcCallback;
import com.netease.nrtc.sdk.NRtcParameters;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.pangu.werewolf.service.bean.ChannelInfo;

import im.yixin.log.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One voice/video session on the RTC engine for the local user: joins the channel of a team or a
 * game, keeps the users in it as {@link Participant}s (the local user included once joined) with
 * their video state, speaking level and network quality, and hands these to its subclasses'
 * hooks and to volume listeners. Engine events arrive on the main thread.
 * <p>
 * The microphone starts closed: the session opens it only when told (push to talk through
 * {@link #setMuted(boolean)}, or a subclass unmuting the local stream).
 */
public abstract class AVService {
    private static final String TAG = "AVService";
    private static final String APP_KEY = "werewolf";

    /**
     * Gets every user's participant (uid to participant) whenever the speaking levels are
     * reported or the users change.
     */
    public interface VolumeListener {
        void onVolumesChanged(Map<Long, Participant> participants);
    }

    private final Context context;
    private final long selfUid;
    private final NRtc rtc;
    private final Map<Long, Participant> participants = new LinkedHashMap<>();
    private final Set<Long> videoEnabled = new HashSet<>();
    private final Set<Long> videoMuted = new HashSet<>();
    private final Map<Long, int[]> frameSizes = new HashMap<>();
    private final CopyOnWriteArrayList<VolumeListener> volumeListeners = new CopyOnWriteArrayList<>();
    private boolean started;
    private boolean resumed;
    private boolean destroyed;
    private boolean joined;
    private long channelId = -1;

    protected AVService(Context context, long selfUid) {
        this.context = context;
        this.selfUid = selfUid;
        this.rtc = NRtc.create(context, APP_KEY, new EngineEvents());
    }

    // ---- lifecycle ----

    /**
     * Applies the subclass's engine parameters, closes the microphone and runs onStarted. Only
     * the first call counts.
     */
    public void start() {
        if (started || destroyed) {
            return;
        }
        started = true;
        NRtcParameters parameters = new NRtcParameters();
        configure(parameters);
        rtc.setParameters(parameters);
        rtc.muteLocalAudioStream(true);
        onStarted();
    }

    public void resume() {
        if (destroyed || resumed) {
            return;
        }
        resumed = true;
        onResumed();
    }

    public void pause() {
        if (destroyed || !resumed) {
            return;
        }
        resumed = false;
        onPaused();
    }

    /**
     * The page holding the session is hidden: it stops as on pause.
     */
    public void onHide() {
        pause();
    }

    /**
     * Leaves the channel and frees the engine; the session can't be used again.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        pause();
        destroyed = true;
        if (joined) {
            rtc.leaveChannel();
        }
        rtc.dispose();
        joined = false;
        participants.clear();
        volumeListeners.clear();
    }

    /**
     * Same as {@link #destroy()}; safe to call again.
     */
    public void release() {
        destroy();
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // ---- channel ----

    /**
     * Joins the voice channel named by info with its token. A missing channel name, or a session
     * without a user (uid 0, preview only), joins nothing.
     */
    public void joinChannel(ChannelInfo info) {
        if (destroyed || joined) {
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getChannel()) || selfUid == 0) {
            LogUtils.error(TAG, "joinChannel: no channel to join, uid=" + selfUid);
            return;
        }
        if (!started) {
            start();
        }
        int ret = rtc.joinChannel(info.getToken(), info.getChannel(), selfUid);
        joined = ret == 0;
        if (!joined) {
            LogUtils.error(TAG, "joinChannel failed: " + ret);
        }
    }

    /**
     * The account whose video holds the full screen now (-1: none); kept for the layers.
     */
    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    // ---- audio ----

    /**
     * Closes (true) or opens (false) the local microphone.
     */
    public void setMuted(boolean muted) {
        if (!destroyed) {
            rtc.muteLocalAudioStream(muted);
        }
    }

    /**
     * Stops hearing every other user in the channel.
     */
    public void muteAll() {
        if (destroyed) {
            return;
        }
        for (Long uid : participants.keySet()) {
            if (!isSelf(uid) && !rtc.remoteAudioStreamMuted(uid)) {
                rtc.muteRemoteAudioStream(uid, true);
            }
        }
    }

    /**
     * Makes the subclass apply its render and audio state to the users again.
     */
    public void resetVideoState() {
        if (!destroyed) {
            onUsersChanged();
        }
    }

    public void addVolumeListener(VolumeListener listener) {
        if (listener != null && !volumeListeners.contains(listener)) {
            volumeListeners.add(listener);
        }
    }

    public void removeVolumeListener(VolumeListener listener) {
        volumeListeners.remove(listener);
    }

    protected void notifyVolumeListeners(Map<Long, Participant> participants) {
        for (VolumeListener listener : volumeListeners) {
            listener.onVolumesChanged(participants);
        }
    }

    // ---- queries ----

    protected NRtc getRtc() {
        return rtc;
    }

    protected Context getContext() {
        return context;
    }

    public long getSelfUid() {
        return selfUid;
    }

    public boolean isSelf(long uid) {
        return uid == selfUid;
    }

    /**
     * The local user is always there (its camera works before joining); others while in the
     * channel.
     */
    public boolean hasUser(long uid) {
        return isSelf(uid) || participants.containsKey(uid);
    }

    public Set<Long> getUserIds() {
        return new LinkedHashSet<>(participants.keySet());
    }

    public Participant getParticipant(long uid) {
        return participants.get(uid);
    }

    public NetworkQuality getNetworkQuality(long uid) {
        Participant participant = participants.get(uid);
        return participant == null ? NetworkQuality.UNKNOWN : participant.getQuality();
    }

    // ---- hooks for subclasses ----

    protected void configure(NRtcParameters parameters) {
    }

    protected void onStarted() {
    }

    protected void onResumed() {
    }

    protected void onPaused() {
    }

    protected void onChannelJoined() {
    }

    /**
     * A user entered the channel; the local user too, once its join completes.
     */
    protected void onUserJoined(long uid) {
    }

    protected void onUsersChanged() {
    }

    protected void onParticipantUpdated(Participant participant) {
    }

    /**
     * A video frame of uid (0: local preview before joining) reached the screen or changed size.
     */
    protected void onFrameRendered(long uid, int width, int height, int rotation) {
    }

    /**
     * A local captured frame (I420, changed in place) before it is shown and sent.
     */
    protected void onVideoFrameFilter(VideoFrame frame) {
    }

    // ---- engine events ----

    private Participant addParticipant(long uid) {
        Participant participant = participants.get(uid);
        if (participant == null) {
            participant = new Participant(uid);
            participant.setAudioOn(true);
            participants.put(uid, participant);
        }
        return participant;
    }

    private void updateVideo(long uid) {
        Participant participant = participants.get(uid);
        if (participant != null) {
            participant.setVideoOn(videoEnabled.contains(uid) && !videoMuted.contains(uid));
            onParticipantUpdated(participant);
        }
    }

    /**
     * A copy of the participants for listeners, so a later change is a new map.
     */
    private Map<Long, Participant> snapshot() {
        return new LinkedHashMap<>(participants);
    }

    private final class EngineEvents implements NRtcCallback {
        @Override
        public void onError(int errorType, int errorCode) {
            LogUtils.error(TAG, "engine error type=" + errorType + ", code=" + errorCode);
        }

        @Override
        public void onJoinedChannel(long channelId, String account, String channelName, int elapsed) {
            if (destroyed) {
                return;
            }
            LogUtils.debug(TAG, "joined channel " + channelName);
            addParticipant(selfUid);
            onChannelJoined();
            onUserJoined(selfUid);
            onUsersChanged();
            notifyVolumeListeners(snapshot());
        }

        @Override
        public void onLeftChannel(SessionStats stats) {
            joined = false;
            participants.clear();
            videoEnabled.clear();
            videoMuted.clear();
            if (!destroyed) {
                onUsersChanged();
                notifyVolumeListeners(snapshot());
            }
        }

        @Override
        public void onUserJoined(long uid) {
            if (destroyed) {
                return;
            }
            addParticipant(uid);
            AVService.this.onUserJoined(uid);
            onUsersChanged();
            notifyVolumeListeners(snapshot());
        }

        @Override
        public void onUserLeft(long uid, RtcStats stats, int reason) {
            if (destroyed) {
                return;
            }
            participants.remove(uid);
            videoEnabled.remove(uid);
            videoMuted.remove(uid);
            frameSizes.remove(uid);
            onUsersChanged();
            notifyVolumeListeners(snapshot());
        }

        @Override
        public void onNetworkQuality(long uid, int quality, NetStats stats) {
            Participant participant = participants.get(uid);
            if (participant != null && !destroyed) {
                participant.setQuality(NetworkQuality.fromCode(quality));
                onParticipantUpdated(participant);
            }
        }

        @Override
        public void onCallEstablished() {
        }

        @Override
        public void onDeviceEvent(int code, String desc) {
            LogUtils.debug(TAG, "device event " + code + " " + desc);
        }

        @Override
        public void onVideoFpsReported(long uid, int fps) {
        }

        @Override
        public void onFirstVideoFrameRendered(long uid) {
            if (destroyed) {
                return;
            }
            int[] size = frameSizes.get(uid);
            if (size == null) {
                onFrameRendered(uid, 0, 0, 0);
            } else {
                onFrameRendered(uid, size[0], size[1], size[2]);
            }
        }

        @Override
        public void onVideoCapturerStarted(boolean success) {
            if (!success) {
                LogUtils.error(TAG, "camera did not start");
            }
        }

        @Override
        public void onVideoCapturerStopped() {
        }

        @Override
        public void onVideoFrameResolutionChanged(long uid, int width, int height, int rotation) {
            if (destroyed) {
                return;
            }
            frameSizes.put(uid, new int[]{width, height, rotation});
            onFrameRendered(uid, width, height, rotation);
        }

        @Override
        public void onUserMuteAudio(long uid, boolean muted) {
            Participant participant = participants.get(uid);
            if (participant != null && !destroyed) {
                participant.setAudioOn(!muted);
                onParticipantUpdated(participant);
            }
        }

        @Override
        public void onUserMuteVideo(long uid, boolean muted) {
            if (destroyed) {
                return;
            }
            if (muted) {
                videoMuted.add(uid);
            } else {
                videoMuted.remove(uid);
            }
            updateVideo(uid);
        }

        @Override
        public void onUserEnableVideo(long uid, boolean enabled) {
            if (destroyed) {
                return;
            }
            if (enabled) {
                videoEnabled.add(uid);
            } else {
                videoEnabled.remove(uid);
            }
            updateVideo(uid);
        }

        @Override
        public void onFirstVideoFrameAvailable(long uid) {
        }

        @Override
        public void onConnectionTypeChanged(int connectionType) {
        }

        @Override
        public boolean onVideoFrameFilter(VideoFrame frame, boolean local) {
            if (local && !destroyed) {
                AVService.this.onVideoFrameFilter(frame);
            }
            return true;
        }

        @Override
        public boolean onAudioFrameFilter(AudioFrame frame) {
            return true;
        }

        @Override
        public void onAudioDeviceChanged(int device) {
        }

        /**
         * Levels (0..100) become participant levels 0..1; users not in the report are silent.
         */
        @Override
        public void onReportSpeaker(int speakers, long[] uids, int[] levels, int selfLevel) {
            if (destroyed) {
                return;
            }
            for (Participant participant : participants.values()) {
                participant.setLevel(0);
            }
            for (int i = 0; i < speakers; i++) {
                Participant participant = participants.get(uids[i]);
                if (participant != null) {
                    participant.setLevel(levels[i] / 100f);
                }
            }
            Participant self = participants.get(selfUid);
            if (self != null) {
                self.setLevel(selfLevel / 100f);
            }
            notifyVolumeListeners(snapshot());
        }

        @Override
        public void onSessionStats(SessionStats stats) {
        }

        @Override
        public void onLiveEvent(int code) {
        }
    }
}
