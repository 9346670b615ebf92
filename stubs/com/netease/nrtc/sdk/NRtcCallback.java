// Stand-in for the NetEase NRTC SDK's event interface (com.netease.nrtc.sdk.NRtcCallback); the
// vendor library cannot be had. The events the in-tree NRtcImpl forwards; delivered on the main
// thread, except the two frame filters, which run on the capturing thread.
package com.netease.nrtc.sdk;

import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

public interface NRtcCallback {
    /**
     * @param errorType 2 = channel service answered code errorCode, 3 = local failure
     */
    void onError(int errorType, int errorCode);

    void onJoinedChannel(long channelId, String account, String channelName, int elapsed);

    void onLeftChannel(SessionStats stats);

    /**
     * A remote user joined the channel (the local user gets onJoinedChannel instead).
     */
    void onUserJoined(long uid);

    void onUserLeft(long uid, RtcStats stats, int reason);

    /**
     * @param quality 0 best .. 3 worst
     */
    void onNetworkQuality(long uid, int quality, NetStats stats);

    void onCallEstablished();

    void onDeviceEvent(int code, String desc);

    void onVideoFpsReported(long uid, int fps);

    void onFirstVideoFrameRendered(long uid);

    void onVideoCapturerStarted(boolean success);

    void onVideoCapturerStopped();

    /**
     * @param uid the source; the local user's own uid once joined, 0 for local preview before that
     */
    void onVideoFrameResolutionChanged(long uid, int width, int height, int rotation);

    void onUserMuteAudio(long uid, boolean muted);

    void onUserMuteVideo(long uid, boolean muted);

    void onUserEnableVideo(long uid, boolean enabled);

    void onFirstVideoFrameAvailable(long uid);

    void onConnectionTypeChanged(int connectionType);

    /**
     * The app may change the frame's pixels in place.
     */
    boolean onVideoFrameFilter(VideoFrame frame, boolean local);

    boolean onAudioFrameFilter(AudioFrame frame);

    void onAudioDeviceChanged(int device);

    /**
     * Periodic report of who is heard. Levels run 0..100.
     *
     * @param speakers  how many entries uids/levels hold
     * @param selfLevel the local user's own level
     */
    void onReportSpeaker(int speakers, long[] uids, int[] levels, int selfLevel);

    void onSessionStats(SessionStats stats);

    void onLiveEvent(int code);
}
