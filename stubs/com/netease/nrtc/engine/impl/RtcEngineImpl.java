// Stand-in for the NetEase NRTC SDK's media engine (com.netease.nrtc.engine.impl.RtcEngineImpl); the
// vendor engine (native audio/video/network) cannot be had. A plain in-process engine: channels are
// kept process-wide in memory, so engines in one process that join the same channel id see each
// other (user joined/left, mute and video state), exchange captured video frames, and hear each
// other's "voice": a member whose local audio is on (not muted, not an audience role) reports a
// speaking level, taken from PCM it pushes through pushExternalAudioData when there is any, else the
// nominal OPEN_MIC_LEVEL. It talks to no server: the channel token is not checked and the network
// quality of an in-process link is reported as 0 (best). Recording, snapshots, audio mixing and
// shared EGL contexts are not offered and answer RtcCode.ERR_INVALID_OPERATION.
package com.netease.nrtc.engine.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nrtc.engine.a.TimeBase;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcCode;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.I420Frame;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtcEngineImpl extends IRtcEngine {
    /**
     * Level (0..100) reported for a member whose microphone is open and who pushes no PCM.
     */
    public static final int OPEN_MIC_LEVEL = 50;
    /**
     * How often every member gets onReportSpeaker while in a channel.
     */
    static final long SPEAKER_REPORT_MS = 200;
    private static final long PCM_LEVEL_HOLD_MS = 500;

    // Parameter keys this engine acts on (same strings as NRtcParameters' keys).
    static final String KEY_HW_ENCODER = "key_video_supported_hw_encoder";
    static final String KEY_HW_DECODER = "key_video_supported_hw_decoder";
    static final String KEY_VIDEO_QUALITY = "key_video_quality";
    static final String KEY_USER_ROLE = "key_session_multi_mode_user_role";

    private static final int ROLE_AUDIENCE = 1;

    /**
     * channel id -> (uid -> engine), all engines in this process.
     */
    private static final Map<Long, Map<Long, RtcEngineImpl>> CHANNELS = new HashMap<>();
    private static final Object LOCK = CHANNELS;

    private final Context context;
    private final IRtcEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AudioManager audioManager;
    private final RtcParameters parameters = new RtcParameters();

    private boolean disposed;
    private long channel = -1;
    private long uid;
    private long joinedAt;
    private int role;
    private int channelProfile;
    private boolean qualityFirst;

    private boolean videoEnabled;
    private boolean previewing;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private final Set<Long> mutedRemoteAudio = new HashSet<>();
    private final Set<Long> mutedRemoteVideo = new HashSet<>();

    private IVideoCapturer capturer;
    private boolean capturing;
    private IVideoRender localRender;
    private final Map<Long, IVideoRender> remoteRenders = new HashMap<>();
    /**
     * uid -> {width, height, rotation} of the last frame seen from it (local under key 0 before join).
     */
    private final Map<Long, int[]> frameSizes = new HashMap<>();
    private final Set<Long> rendered = new HashSet<>();
    private final Map<Long, Long> framesFrom = new HashMap<>();

    private int pcmLevel;
    private long pcmLevelAt;

    private final Runnable speakerReport = new Runnable() {
        @Override
        public void run() {
            reportSpeakers();
        }
    };

    public RtcEngineImpl(Context context, String appKey, IRtcEventHandler handler, String logDir) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        TimeBase.startRealtime = SystemClock.elapsedRealtime();
    }

    private void post(final Runnable event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    if (disposed) {
                        return;
                    }
                }
                event.run();
            }
        });
    }

    private List<RtcEngineImpl> othersLocked() {
        List<RtcEngineImpl> others = new ArrayList<>();
        Map<Long, RtcEngineImpl> members = channel < 0 ? null : CHANNELS.get(channel);
        if (members != null) {
            for (RtcEngineImpl e : members.values()) {
                if (e != this) {
                    others.add(e);
                }
            }
        }
        return others;
    }

    private boolean inChannelLocked(long otherUid) {
        Map<Long, RtcEngineImpl> members = channel < 0 ? null : CHANNELS.get(channel);
        return members != null && otherUid != uid && members.containsKey(otherUid);
    }

    @Override
    public int dispose() {
        leaveChannel();
        IVideoCapturer old;
        synchronized (LOCK) {
            previewing = false;
            updateCaptureLocked();
            old = capturer;
            capturer = null;
            disposed = true;
        }
        if (old != null) {
            old.dispose();
        }
        main.removeCallbacks(speakerReport);
        return RtcCode.OK;
    }

    @Override
    public int joinChannel(RtcConfig config, long joinTime) {
        if (config == null || config.userId == 0) {
            return RtcCode.ILLEGAL_ARGUMENT;
        }
        final int elapsed = (int) (SystemClock.elapsedRealtime() - joinTime);
        final List<RtcEngineImpl> others;
        synchronized (LOCK) {
            if (disposed || channel >= 0) {
                return RtcCode.ILLEGAL_STATUS;
            }
            Map<Long, RtcEngineImpl> members = CHANNELS.get(config.channel);
            if (members == null) {
                members = new LinkedHashMap<>();
                CHANNELS.put(config.channel, members);
            }
            if (members.containsKey(config.userId)) {
                // the uid is already in this channel through another engine
                return RtcCode.ERR_INVALID_OPERATION;
            }
            members.put(config.userId, this);
            channel = config.channel;
            uid = config.userId;
            joinedAt = SystemClock.elapsedRealtime();
            others = othersLocked();
            updateCaptureLocked();
        }
        final String channelName = String.valueOf(config.channel);
        final String account = String.valueOf(config.userId);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinedChannel(200, channelName, account, elapsed);
            }
        });
        for (RtcEngineImpl other : others) {
            this.announce(other);
            other.announce(this);
        }
        if (!others.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onCallEstablished();
                }
            });
            if (others.size() == 1) {
                final RtcEngineImpl first = others.get(0);
                first.post(new Runnable() {
                    @Override
                    public void run() {
                        first.handler.onCallEstablished();
                    }
                });
            }
        }
        main.removeCallbacks(speakerReport);
        main.postDelayed(speakerReport, SPEAKER_REPORT_MS);
        return RtcCode.OK;
    }

    /**
     * Tells this engine's app that member has joined, with its current media state.
     */
    private void announce(RtcEngineImpl member) {
        final long memberUid;
        final boolean video, audioMuted, videoMuted;
        synchronized (LOCK) {
            memberUid = member.uid;
            video = member.videoEnabled;
            audioMuted = member.localAudioMuted;
            videoMuted = member.localVideoMuted;
        }
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserJoined(memberUid);
                handler.onNetworkQuality(memberUid, 0, new NetStats());
                if (video) {
                    handler.onUserEnableVideo(memberUid, true);
                }
                if (audioMuted) {
                    handler.onUserMuteAudio(memberUid, true);
                }
                if (videoMuted) {
                    handler.onUserMuteVideo(memberUid, true);
                }
            }
        });
    }

    @Override
    public int leaveChannel() {
        final List<RtcEngineImpl> others;
        final long leftUid;
        final SessionStats stats = new SessionStats();
        final List<IVideoRender> unbound;
        synchronized (LOCK) {
            if (channel < 0) {
                return RtcCode.ILLEGAL_STATUS;
            }
            others = othersLocked();
            Map<Long, RtcEngineImpl> members = CHANNELS.get(channel);
            if (members != null) {
                members.remove(uid);
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
            }
            leftUid = uid;
            stats.sessionDuration = SystemClock.elapsedRealtime() - joinedAt;
            channel = -1;
            unbound = new ArrayList<>(remoteRenders.values());
            remoteRenders.clear();
            mutedRemoteAudio.clear();
            mutedRemoteVideo.clear();
            rendered.clear();
            frameSizes.clear();
            framesFrom.clear();
            updateCaptureLocked();
        }
        main.removeCallbacks(speakerReport);
        for (IVideoRender r : unbound) {
            r.release();
        }
        for (RtcEngineImpl other : others) {
            other.onPeerLeft(leftUid);
        }
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return RtcCode.OK;
    }

    private void onPeerLeft(final long peer) {
        final RtcStats stats = new RtcStats();
        IVideoRender unbound;
        synchronized (LOCK) {
            unbound = remoteRenders.remove(peer);
            mutedRemoteAudio.remove(peer);
            mutedRemoteVideo.remove(peer);
            rendered.remove(peer);
            frameSizes.remove(peer);
            Long frames = framesFrom.remove(peer);
            stats.rxVideoFrames = frames == null ? 0 : frames;
            stats.duration = SystemClock.elapsedRealtime() - joinedAt;
        }
        if (unbound != null) {
            unbound.release();
        }
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserLeave(peer, stats, 0);
            }
        });
    }

    private interface PeerEvent {
        void deliver(IRtcEventHandler peerHandler, long fromUid);
    }

    private void tellOthers(final PeerEvent event) {
        final List<RtcEngineImpl> others;
        final long from;
        synchronized (LOCK) {
            others = othersLocked();
            from = uid;
        }
        for (final RtcEngineImpl other : others) {
            other.post(new Runnable() {
                @Override
                public void run() {
                    event.deliver(other.handler, from);
                }
            });
        }
    }

    @Override
    public int muteLocalAudioStream(final boolean mute) {
        synchronized (LOCK) {
            if (localAudioMuted == mute) {
                return RtcCode.OK;
            }
            localAudioMuted = mute;
        }
        tellOthers(new PeerEvent() {
            @Override
            public void deliver(IRtcEventHandler peerHandler, long fromUid) {
                peerHandler.onUserMuteAudio(fromUid, mute);
            }
        });
        return RtcCode.OK;
    }

    @Override
    public int muteRemoteAudioStream(long remoteUid, boolean mute) {
        synchronized (LOCK) {
            if (!inChannelLocked(remoteUid)) {
                return RtcCode.ILLEGAL_ARGUMENT;
            }
            if (mute) {
                mutedRemoteAudio.add(remoteUid);
            } else {
                mutedRemoteAudio.remove(remoteUid);
            }
        }
        return RtcCode.OK;
    }

    @Override
    public int muteLocalVideoStream(final boolean mute) {
        synchronized (LOCK) {
            if (localVideoMuted == mute) {
                return RtcCode.OK;
            }
            localVideoMuted = mute;
            updateCaptureLocked();
        }
        tellOthers(new PeerEvent() {
            @Override
            public void deliver(IRtcEventHandler peerHandler, long fromUid) {
                peerHandler.onUserMuteVideo(fromUid, mute);
            }
        });
        return RtcCode.OK;
    }

    @Override
    public int muteRemoteVideoStream(long remoteUid, boolean mute) {
        synchronized (LOCK) {
            if (!inChannelLocked(remoteUid)) {
                return RtcCode.ILLEGAL_ARGUMENT;
            }
            if (mute) {
                mutedRemoteVideo.add(remoteUid);
            } else {
                mutedRemoteVideo.remove(remoteUid);
            }
        }
        return RtcCode.OK;
    }

    @Override
    public boolean localAudioStreamMuted() {
        synchronized (LOCK) {
            return localAudioMuted;
        }
    }

    @Override
    public boolean localVideoStreamMuted() {
        synchronized (LOCK) {
            return localVideoMuted;
        }
    }

    @Override
    public boolean remoteAudioStreamMuted(long remoteUid) {
        synchronized (LOCK) {
            return mutedRemoteAudio.contains(remoteUid);
        }
    }

    @Override
    public boolean remoteVideoStreamMuted(long remoteUid) {
        synchronized (LOCK) {
            return mutedRemoteVideo.contains(remoteUid);
        }
    }

    @Override
    public void setParameters(RtcParameters in) {
        if (in == null) {
            return;
        }
        synchronized (LOCK) {
            for (String key : in.keys()) {
                Object value = in.get(key);
                if (value != null) {
                    parameters.setObject(key, value);
                    if (KEY_USER_ROLE.equals(key) && value instanceof Integer) {
                        role = (Integer) value;
                    }
                }
            }
        }
    }

    /**
     * Answers each key of the request: hardware codec support from the device's codec list, other
     * keys from what was set; keys with no value are left out. A null request gets everything set.
     */
    @Override
    public RtcParameters getParameters(RtcParameters request) {
        RtcParameters out = new RtcParameters();
        synchronized (LOCK) {
            Set<String> keys = request == null ? parameters.keys() : request.keys();
            for (String key : keys) {
                if (KEY_HW_ENCODER.equals(key)) {
                    out.setObject(key, hasHardwareAvc(true));
                } else if (KEY_HW_DECODER.equals(key)) {
                    out.setObject(key, hasHardwareAvc(false));
                } else if (KEY_USER_ROLE.equals(key)) {
                    out.setObject(key, role);
                } else if (parameters.containsKey(key)) {
                    out.setObject(key, parameters.get(key));
                }
            }
        }
        return out;
    }

    @SuppressWarnings("deprecation")
    private static boolean hasHardwareAvc(boolean encoder) {
        int n = MediaCodecList.getCodecCount();
        for (int i = 0; i < n; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder() != encoder) {
                continue;
            }
            String name = info.getName();
            if (name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int setChannelProfile(int profile) {
        synchronized (LOCK) {
            channelProfile = profile;
        }
        return RtcCode.OK;
    }

    @Override
    public int setRole(int role) {
        synchronized (LOCK) {
            this.role = role;
        }
        return RtcCode.OK;
    }

    @Override
    public int getRole() {
        synchronized (LOCK) {
            return role;
        }
    }

    @Override
    public int setVideoQualityStrategy(boolean qualityFirst) {
        synchronized (LOCK) {
            this.qualityFirst = qualityFirst;
        }
        return RtcCode.OK;
    }

    @Override
    public int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext context) {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int updateSharedEGLContext(android.opengl.EGLContext context) {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int enableVideo() {
        return setVideo(true);
    }

    @Override
    public int disableVideo() {
        return setVideo(false);
    }

    private int setVideo(final boolean enable) {
        boolean joined;
        synchronized (LOCK) {
            if (videoEnabled == enable) {
                return RtcCode.OK;
            }
            videoEnabled = enable;
            if (!enable) {
                previewing = false;
            }
            joined = channel >= 0;
            updateCaptureLocked();
        }
        if (joined) {
            tellOthers(new PeerEvent() {
                @Override
                public void deliver(IRtcEventHandler peerHandler, long fromUid) {
                    peerHandler.onUserEnableVideo(fromUid, enable);
                }
            });
        }
        return RtcCode.OK;
    }

    @Override
    public int startVideoPreview() {
        synchronized (LOCK) {
            if (!videoEnabled) {
                return RtcCode.ILLEGAL_STATUS;
            }
            if (capturer == null) {
                return RtcCode.UNINITIALIZED;
            }
            previewing = true;
            updateCaptureLocked();
        }
        return RtcCode.OK;
    }

    @Override
    public int stopVideoPreview() {
        synchronized (LOCK) {
            previewing = false;
            updateCaptureLocked();
        }
        return RtcCode.OK;
    }

    @Override
    public int setupVideoCapturer(IVideoCapturer videoCapture) {
        IVideoCapturer old;
        synchronized (LOCK) {
            if (disposed) {
                return RtcCode.ILLEGAL_STATUS;
            }
            if (capturing && capturer != null) {
                capturer.stopCapture();
                capturing = false;
            }
            old = capturer;
            capturer = videoCapture;
        }
        if (old != null && old != videoCapture) {
            old.dispose();
        }
        if (videoCapture != null) {
            videoCapture.initialize(context, new CaptureObserver(videoCapture));
        }
        synchronized (LOCK) {
            updateCaptureLocked();
        }
        return RtcCode.OK;
    }

    /**
     * The camera runs while previewing, or while in a channel with video on and not muted.
     */
    private void updateCaptureLocked() {
        boolean want = !disposed && capturer != null && videoEnabled
                && (previewing || (channel >= 0 && !localVideoMuted));
        if (want && !capturing) {
            int[] size = captureSize();
            capturing = true;
            capturer.startCapture(size[0], size[1], 15);
        } else if (!want && capturing) {
            capturing = false;
            if (capturer != null) {
                capturer.stopCapture();
            }
        }
    }

    /**
     * Capture size for the video quality parameter (1 lowest .. 5 highest; unset = 640x480).
     */
    private int[] captureSize() {
        Object q = parameters.get(KEY_VIDEO_QUALITY);
        int quality = q instanceof Integer ? (Integer) q : 4;
        switch (quality) {
            case 1:
                return new int[]{176, 144};
            case 2:
                return new int[]{352, 288};
            case 3:
                return new int[]{480, 360};
            case 4:
                return new int[]{640, 480};
            default:
                return quality > 4 ? new int[]{1280, 720} : new int[]{640, 480};
        }
    }

    private final class CaptureObserver implements IVideoCapturer.CapturerObserver {
        private final IVideoCapturer source;

        CaptureObserver(IVideoCapturer source) {
            this.source = source;
        }

        private boolean current() {
            synchronized (LOCK) {
                return capturer == source && !disposed;
            }
        }

        @Override
        public void onCapturerStarted(final boolean success) {
            if (!current()) {
                return;
            }
            if (!success) {
                synchronized (LOCK) {
                    capturing = false;
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onVideoCapturerStarted(success);
                }
            });
        }

        @Override
        public void onCapturerStopped() {
            if (!current()) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onVideoCapturerStopped();
                }
            });
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (current()) {
                onLocalFrame(frame);
            }
        }
    }

    /**
     * A captured frame: the app's filter sees it first, then it goes to the local renderer while
     * previewing and to every member of the channel while video is on and not muted.
     */
    private void onLocalFrame(VideoFrame frame) {
        handler.onVideoFrameFilter(frame, true);
        I420Frame picture = new I420Frame(frame.width, frame.height, frame.data);
        IVideoRender render;
        long self;
        boolean show, send;
        List<RtcEngineImpl> others;
        synchronized (LOCK) {
            render = localRender;
            show = previewing && render != null;
            send = channel >= 0 && videoEnabled && !localVideoMuted;
            self = channel >= 0 ? uid : 0;
            others = send ? othersLocked() : new ArrayList<RtcEngineImpl>();
        }
        trackFrame(self, frame.width, frame.height, frame.rotation, show);
        if (show) {
            render.deliverFrame(picture, frame.rotation);
        }
        for (RtcEngineImpl other : others) {
            other.onRemoteFrame(self, picture, frame.rotation);
        }
    }

    private void onRemoteFrame(long from, I420Frame picture, int rotation) {
        IVideoRender render;
        synchronized (LOCK) {
            if (disposed || !inChannelLocked(from) || mutedRemoteVideo.contains(from)) {
                return;
            }
            render = remoteRenders.get(from);
            Long n = framesFrom.get(from);
            framesFrom.put(from, n == null ? 1 : n + 1);
        }
        trackFrame(from, picture.width, picture.height, rotation, render != null);
        if (render != null) {
            render.deliverFrame(picture, rotation);
        }
    }

    /**
     * Raises first-frame, size-change and first-rendered events for frames from one source.
     */
    private void trackFrame(final long source, final int width, final int height, final int rotation, boolean willRender) {
        final boolean first, changed, firstRendered;
        synchronized (LOCK) {
            int[] last = frameSizes.get(source);
            first = last == null;
            changed = first || last[0] != width || last[1] != height || last[2] != rotation;
            if (changed) {
                frameSizes.put(source, new int[]{width, height, rotation});
            }
            firstRendered = willRender && rendered.add(source);
        }
        if (!first && !changed && !firstRendered) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (first) {
                    handler.onFirstVideoFrameAvailable(source);
                }
                if (changed) {
                    handler.onVideoFrameResolutionChanged(source, width, height, rotation);
                }
                if (firstRendered) {
                    handler.onFirstVideoFrameRendered(source);
                }
            }
        });
    }

    @Override
    public int setupLocalVideoRenderer(IVideoRender videoRender, int renderMode, boolean isMirror) {
        IVideoRender old;
        synchronized (LOCK) {
            old = localRender;
            localRender = videoRender;
            rendered.remove(channel >= 0 ? uid : 0L);
        }
        if (old != null && old != videoRender) {
            old.release();
        }
        if (videoRender != null && !videoRender.initialize()) {
            synchronized (LOCK) {
                localRender = null;
            }
            return RtcCode.ERR_INVALID_OPERATION;
        }
        return RtcCode.OK;
    }

    @Override
    public int setupRemoteVideoRenderer(IVideoRender videoRender, long remoteUid, int renderMode, boolean isMirror) {
        IVideoRender old;
        synchronized (LOCK) {
            if (!inChannelLocked(remoteUid)) {
                return RtcCode.ILLEGAL_ARGUMENT;
            }
            old = videoRender == null ? remoteRenders.remove(remoteUid) : remoteRenders.put(remoteUid, videoRender);
            rendered.remove(remoteUid);
        }
        if (old != null && old != videoRender) {
            old.release();
        }
        if (videoRender != null && !videoRender.initialize()) {
            synchronized (LOCK) {
                remoteRenders.remove(remoteUid);
            }
            return RtcCode.ERR_INVALID_OPERATION;
        }
        return RtcCode.OK;
    }

    /**
     * External 16-bit little-endian PCM in place of the microphone: the app's audio filter sees it,
     * and its loudness becomes this member's speaking level.
     */
    @Override
    public int pushExternalAudioData(byte[] data, int sampleRate, int channels, int bitsPerSample, int frameSize, boolean flag) {
        if (data == null) {
            return RtcCode.ILLEGAL_ARGUMENT;
        }
        synchronized (LOCK) {
            if (channel < 0) {
                return RtcCode.ILLEGAL_STATUS;
            }
        }
        handler.onAudioFrameFilter(new AudioFrame(data, sampleRate, channels));
        long sum = 0;
        int samples = data.length / 2;
        for (int i = 0; i + 1 < data.length; i += 2) {
            int s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (long) s * s;
        }
        int level = samples == 0 ? 0 : (int) Math.min(100, Math.round(Math.sqrt((double) sum / samples) * 100 / 32768.0));
        synchronized (LOCK) {
            pcmLevel = level;
            pcmLevelAt = SystemClock.elapsedRealtime();
        }
        return RtcCode.OK;
    }

    /**
     * 0 when not in a channel, muted or an audience member; else the PCM level or the open-mic level.
     */
    private int speakingLevelLocked() {
        if (channel < 0 || localAudioMuted || role == ROLE_AUDIENCE) {
            return 0;
        }
        if (pcmLevelAt > 0 && SystemClock.elapsedRealtime() - pcmLevelAt < PCM_LEVEL_HOLD_MS) {
            return pcmLevel;
        }
        return OPEN_MIC_LEVEL;
    }

    private void reportSpeakers() {
        final long[] uids;
        final int[] levels;
        final int selfLevel;
        synchronized (LOCK) {
            if (disposed || channel < 0) {
                return;
            }
            List<long[]> speaking = new ArrayList<>();
            for (RtcEngineImpl other : othersLocked()) {
                int level = other.speakingLevelLocked();
                if (level > 0 && !mutedRemoteAudio.contains(other.uid)) {
                    speaking.add(new long[]{other.uid, level});
                }
            }
            uids = new long[speaking.size()];
            levels = new int[speaking.size()];
            for (int i = 0; i < speaking.size(); i++) {
                uids[i] = speaking.get(i)[0];
                levels[i] = (int) speaking.get(i)[1];
            }
            selfLevel = speakingLevelLocked();
        }
        handler.onReportSpeaker(uids.length, uids, levels, selfLevel);
        main.postDelayed(speakerReport, SPEAKER_REPORT_MS);
    }

    @Override
    public int setSpeakerOn(boolean on) {
        if (audioManager == null) {
            return RtcCode.UNINITIALIZED;
        }
        audioManager.setSpeakerphoneOn(on);
        return RtcCode.OK;
    }

    @Override
    public boolean isSpeakerOn() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    @Override
    public int takeSnapshot(long uid) {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int startAVRecording(long uid) {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int stopAVRecording(long uid) {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int startAudioRecording() {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int stopAudioRecording() {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int startAudioMixing(String absoluteFileName, boolean loopback, boolean replace, int cycle, float volume) {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int stopAudioMixing() {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int pauseAudioMixing() {
        return RtcCode.ERR_INVALID_OPERATION;
    }

    @Override
    public int resumeAudioMixing() {
        return RtcCode.ERR_INVALID_OPERATION;
    }
}
