// Part of the stand-in for the NetEase NRTC SDK (not a vendor class): what NRtc.create hands out.
// Joins channels by name on the in-process engine (RtcEngineImpl) instead of asking NetEase's channel
// server, and passes the engine's events on to the app's NRtcCallback. Channel names map to
// process-wide channel ids, so every NRtc in the process joining one name meets in one channel.
package com.netease.nrtc.sdk;

import android.content.Context;
import android.os.SystemClock;

import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.StringUtil;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcCode;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.video.render.IVideoRender;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class LocalNRtc extends NRtcEx implements IRtcEventHandler {
    private static final Map<String, Long> CHANNEL_IDS = new HashMap<>();

    private IRtcEngine engine;
    private volatile NRtcCallback callback;
    private NRtcNetworkProxy networkProxy;
    private volatile long channelId;

    LocalNRtc(Context context, String appKey, String logDir, NRtcCallback callback) {
        Checks.checkArgument(context != null, "Context is null");
        Checks.checkArgument(callback != null, "Callback is null");
        this.callback = callback;
        this.engine = IRtcEngine.create(context.getApplicationContext(), appKey, this, logDir);
    }

    static long channelIdOf(String channelName) {
        synchronized (CHANNEL_IDS) {
            Long id = CHANNEL_IDS.get(channelName);
            if (id == null) {
                id = (long) CHANNEL_IDS.size() + 1;
                CHANNEL_IDS.put(channelName, id);
            }
            return id;
        }
    }

    @Override
    public int joinChannel(String token, String channelName, long uid) {
        Checks.checkArgument(StringUtil.isNotEmpty(channelName), "channel name is empty");
        Checks.checkArgument(uid != 0, "uid is zero");
        if (engine == null) {
            return RtcCode.ILLEGAL_STATUS;
        }
        RtcConfig config = new RtcConfig();
        config.channel = channelIdOf(channelName);
        config.userId = uid;
        if (token != null) {
            config.encryptToken = token.getBytes(Charset.forName("UTF-8"));
        }
        channelId = config.channel;
        return engine.joinChannel(config, SystemClock.elapsedRealtime());
    }

    @Override
    public int leaveChannel() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.leaveChannel();
    }

    @Override
    public int dispose() {
        int ret = engine == null ? RtcCode.ILLEGAL_STATUS : engine.dispose();
        engine = null;
        callback = null;
        return ret;
    }

    @Override
    public void setParameters(NRtcParameters parameters) {
        Checks.checkArgument(parameters != null, "parameters is null");
        if (engine != null) {
            engine.setParameters(parameters.getRawParameters());
        }
    }

    @Override
    public <T> void setParameter(NRtcParameters.Key<T> key, T value) {
        Checks.checkNotNull(key, "key is null");
        NRtcParameters parameters = new NRtcParameters();
        parameters.set(key, value);
        setParameters(parameters);
    }

    @Override
    public NRtcParameters getParameters(NRtcParameters request) {
        if (engine == null) {
            return null;
        }
        NRtcParameters out = new NRtcParameters();
        out.setRawParameters(engine.getParameters(request != null ? request.getRawParameters() : null));
        return out;
    }

    @Override
    public <T> T getParameter(NRtcParameters.Key<T> key) {
        NRtcParameters request = new NRtcParameters();
        request.setRequestKey(key);
        NRtcParameters out = getParameters(request);
        return out != null && out.containsKey(key) ? out.get(key) : null;
    }

    @Override
    public int enableVideo() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.enableVideo();
    }

    @Override
    public int disableVideo() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.disableVideo();
    }

    @Override
    public int setupVideoCapturer(IVideoCapturer capturer) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.setupVideoCapturer(capturer);
    }

    @Override
    public int startVideoPreview() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.startVideoPreview();
    }

    @Override
    public int stopVideoPreview() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.stopVideoPreview();
    }

    @Override
    public int setupLocalVideoRenderer(IVideoRender render, int scalingType, boolean mirror) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.setupLocalVideoRenderer(render, scalingType, mirror);
    }

    @Override
    public int setupRemoteVideoRenderer(IVideoRender render, long uid, int scalingType, boolean mirror) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.setupRemoteVideoRenderer(render, uid, scalingType, mirror);
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.muteLocalAudioStream(mute);
    }

    @Override
    public boolean localAudioStreamMuted() {
        return engine != null && engine.localAudioStreamMuted();
    }

    @Override
    public int muteRemoteAudioStream(long uid, boolean mute) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.muteRemoteAudioStream(uid, mute);
    }

    @Override
    public boolean remoteAudioStreamMuted(long uid) {
        return engine != null && engine.remoteAudioStreamMuted(uid);
    }

    @Override
    public int muteLocalVideoStream(boolean mute) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.muteLocalVideoStream(mute);
    }

    @Override
    public boolean localVideoStreamMuted() {
        return engine != null && engine.localVideoStreamMuted();
    }

    @Override
    public int muteRemoteVideoStream(long uid, boolean mute) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.muteRemoteVideoStream(uid, mute);
    }

    @Override
    public boolean remoteVideoStreamMuted(long uid) {
        return engine != null && engine.remoteVideoStreamMuted(uid);
    }

    @Override
    public int setSpeaker(boolean enable) {
        if (engine == null) {
            return RtcCode.ILLEGAL_STATUS;
        }
        engine.setSpeakerOn(enable);
        return engine.isSpeakerOn() == enable ? RtcCode.OK : -2;
    }

    @Override
    public boolean speakerEnabled() {
        return engine != null && engine.isSpeakerOn();
    }

    @Override
    public int setRole(int role) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.setRole(role);
    }

    @Override
    public int getRole() {
        return engine == null ? 0 : engine.getRole();
    }

    @Override
    public int setChannelProfile(int profile) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.setChannelProfile(profile);
    }

    @Override
    public int setVideoQualityStrategy(boolean qualityFirst) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.setVideoQualityStrategy(qualityFirst);
    }

    /**
     * Kept for the caller to read back; an in-process channel goes through no network.
     */
    @Override
    public void setNetworkProxy(NRtcNetworkProxy proxy) {
        networkProxy = proxy;
    }

    @Override
    public NRtcNetworkProxy getNetworkProxy() {
        return networkProxy;
    }

    @Override
    public int startAVRecording(long uid) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.startAVRecording(uid);
    }

    @Override
    public int stopAVRecording(long uid) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.stopAVRecording(uid);
    }

    @Override
    public int startAudioRecording() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.startAudioRecording();
    }

    @Override
    public int stopAudioRecording() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.stopAudioRecording();
    }

    @Override
    public int takeSnapshot(long uid) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.takeSnapshot(uid);
    }

    @Override
    public int startAudioMixing(String path, boolean loopback, boolean replace, int cycle, float volume) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.startAudioMixing(path, loopback, replace, cycle, volume);
    }

    @Override
    public int stopAudioMixing() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.stopAudioMixing();
    }

    @Override
    public int resumeAudioMixing() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.resumeAudioMixing();
    }

    @Override
    public int pauseAudioMixing() {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.pauseAudioMixing();
    }

    @Override
    public int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext context) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.updateSharedEGLContext(context);
    }

    @Override
    public int updateSharedEGLContext(android.opengl.EGLContext context) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.updateSharedEGLContext(context);
    }

    @Override
    public int pushExternalAudioData(byte[] data, int sampleRate, int channels, int bitsPerSample, int frameSize, long stamp) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.pushExternalAudioData(data, sampleRate, channels, bitsPerSample, frameSize, true);
    }

    @Override
    public int pushExternalAudioData(byte[] data, int sampleRate, int channels, int bytesPerSample, int frameSize, boolean playback) {
        return engine == null ? RtcCode.ILLEGAL_STATUS : engine.pushExternalAudioData(data, sampleRate, channels, bytesPerSample, frameSize, playback);
    }

    // ---- engine events, passed on to the app ----

    @Override
    public void onSessionStats(SessionStats stats) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onSessionStats(stats);
        }
    }

    @Override
    public void onLeaveChannel(SessionStats stats) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onLeftChannel(stats);
        }
    }

    @Override
    public void onJoinedChannel(int code, String channelName, String account, int elapsed) {
        NRtcCallback cb = callback;
        if (cb == null) {
            return;
        }
        if (code != 200) {
            cb.onError(2, code);
        } else {
            cb.onJoinedChannel(channelId, account, channelName, elapsed);
        }
    }

    @Override
    public void onUserLeave(long uid, RtcStats stats, int reason) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onUserLeft(uid, stats, reason);
        }
    }

    @Override
    public void onUserJoined(long uid) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onUserJoined(uid);
        }
    }

    @Override
    public void onConnectionTypeChanged(int type) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onConnectionTypeChanged(type);
        }
    }

    @Override
    public boolean onAudioFrameFilter(AudioFrame frame) {
        NRtcCallback cb = callback;
        return cb == null || cb.onAudioFrameFilter(frame);
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame frame, boolean local) {
        NRtcCallback cb = callback;
        return cb == null || cb.onVideoFrameFilter(frame, local);
    }

    @Override
    public void onUserMuteAudio(long uid, boolean mute) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onUserMuteAudio(uid, mute);
        }
    }

    @Override
    public void onUserMuteVideo(long uid, boolean mute) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onUserMuteVideo(uid, mute);
        }
    }

    @Override
    public void onUserEnableVideo(long uid, boolean enable) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onUserEnableVideo(uid, enable);
        }
    }

    @Override
    public void onDisconnectServer() {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onError(3, 11001);
        }
    }

    @Override
    public void onNetworkQuality(long uid, int quality, NetStats stats) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onNetworkQuality(uid, quality, stats);
        }
    }

    @Override
    public void onReportSpeaker(int speakers, long[] uids, int[] levels, int selfLevel) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onReportSpeaker(speakers, uids, levels, selfLevel);
        }
    }

    @Override
    public void onProtocolIncompatible(int type) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onError(3, type == 0 ? 11002 : 11003);
        }
    }

    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> devices) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onAudioDeviceChanged(device);
        }
    }

    @Override
    public void onDeviceEvent(int event, String desc) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onDeviceEvent(event, desc);
        }
    }

    @Override
    public void onVideoFrameResolutionChanged(long uid, int width, int height, int rotation) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onVideoFrameResolutionChanged(uid, width, height, rotation);
        }
    }

    @Override
    public void onFirstVideoFrameAvailable(long uid) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onFirstVideoFrameAvailable(uid);
        }
    }

    @Override
    public void onFirstVideoFrameRendered(long uid) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onFirstVideoFrameRendered(uid);
        }
    }

    @Override
    public void onVideoFpsReported(long uid, int fps) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onVideoFpsReported(uid, fps);
        }
    }

    @Override
    public void onTakeSnapshotResult(long uid, boolean success, String file) {
        NRtcCallback cb = callback;
        if (cb instanceof NRtcCallbackEx) {
            ((NRtcCallbackEx) cb).onTakeSnapshotResult(uid, success, file);
        }
    }

    @Override
    public void onAVRecordingCompletion(long uid, String file) {
        NRtcCallback cb = callback;
        if (cb instanceof NRtcCallbackEx) {
            ((NRtcCallbackEx) cb).onAVRecordingCompletion(uid, file);
        }
    }

    @Override
    public void onAudioRecordingCompletion(String file) {
        NRtcCallback cb = callback;
        if (cb instanceof NRtcCallbackEx) {
            ((NRtcCallbackEx) cb).onAudioRecordingCompletion(file);
        }
    }

    @Override
    public void onVideoCapturerStarted(boolean success) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onVideoCapturerStarted(success);
        }
    }

    @Override
    public void onVideoCapturerStopped() {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onVideoCapturerStopped();
        }
    }

    @Override
    public void onLiveEvent(int code) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onLiveEvent(code);
        }
    }

    @Override
    public void onCallEstablished() {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onCallEstablished();
        }
    }

    @Override
    public void onAudioMixingEvent(int code) {
        NRtcCallback cb = callback;
        if (cb != null) {
            cb.onDeviceEvent(code, "");
        }
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {
        NRtcCallback cb = callback;
        if (cb instanceof NRtcCallbackEx) {
            ((NRtcCallbackEx) cb).onLowStorageSpaceWarning(availableSize);
        }
    }
}
