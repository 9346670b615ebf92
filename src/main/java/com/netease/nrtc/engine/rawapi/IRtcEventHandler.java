package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

import java.util.Set;

/**
 * Callbacks from the engine for channel, media, device and recording events. One instance is
 * passed to IRtcEngine.create. Note the opposite return meanings of the two frame filters: for
 * audio, true forwards the frame; for video, false forwards it.
 */
public interface IRtcEventHandler {
    /**
     * Reports the statistics of the session.
     * @param ackSessionStats the session stats
     */
    void onSessionStats(SessionStats ackSessionStats);

    /**
     * The event callback when client leaves a channel with statistics that happened in the call.
     *
     * @param stats The stats of the session.
     */
    void onLeaveChannel(SessionStats stats);

    /**
     * The event will occour when joining a channel.
     *
     * @param code The code indicates whether the callback is successful.
     * @param channelName  Channel name joined.
     * @param account      Local account.
     * @param elapsed  Time elapsed (ms) from the user calling joinChannel until this method is called.
     */
    void onJoinedChannel(int code, String channelName, String account, int elapsed);

    /**
     * @param uid The user who left.
     * @param rtcStats The user leave stats.
     * @param code The user leave code.
     */
    void onUserLeave(long uid, RtcStats rtcStats, int code);

    /**
     * @param uid The user joined.
     */
    void onUserJoined(long uid);

    /**
     * @param connectType
     *        value: None 0;
     *        P2P 1-9
     *        1: UDP over IPv4
     *        2: UDP over IPv6
     *        3: TCP over IPv4
     *        4: TCP over IPv6
     *        5: Turn
     *        Websocket 10-12
     *        10: Websocket over IPv4
     *        11: Websocket over IPv6
     *        12: Websocket over Internet
     */
    void onConnectionTypeChanged(int connectType);

    /**
     * Raw audio data will callback
     *
     * @param audioFrame the audio frame
     * @return  true :the audioFrame will update into other users,false: do nothing
     */
    boolean onAudioFrameFilter(AudioFrame audioFrame);

    /**
     * Raw video data will callback
     *
     * @param videoFrame the video frame
     * @param isLocalUser if it is local user's video
     * @return  false :the videoFrame will update into other users,true: do nothing
     */
    boolean onVideoFrameFilter(VideoFrame videoFrame, boolean isLocalUser);

    /**
     * @param uid the user has audio stream stopped or restored
     * @param mute true:stopped,false:restored
     */
    void onUserMuteAudio(long uid, boolean mute);

    /**
     * Which user has video stream stopped or restored
     * @param uid the user id
     * @param mute true:stopped,false:restored
     */
    void onUserMuteVideo(long uid, boolean mute);

    /**
     * @param uid the user id has been stop or restored
     * @param mute true:stopped,false:restored
     */
    void onUserEnableVideo(long uid, boolean mute);

    /**
     * Disconnected from the server
     */
    void onDisconnectServer();

    /**
     * Network quality
     * @param userId user id
     * @param quality net quality
     * @param netStats net stats
     */
    void onNetworkQuality(long userId, int quality, NetStats netStats);

    /**
     * Report the users currently speaking
     * @param totalActiveSpeaker total speaker count
     * @param userId the speaker uid
     * @param volume the speaker volume
     */
    void onReportSpeaker(int totalActiveSpeaker, long[] userId, int[] volume, int loudestSpeaker);

    /**
     * Protocol tells us compatibility
     *
     * @param type 1 version is too new, 2 version is too old
     */
    void onProtocolIncompatible(int type);

    /**
     * Audio device has changed
     *
     * @param deviceEvent Device event
     * @param devices All devices
     */
    void onAudioDeviceChanged(int deviceEvent, Set<Integer> devices);

    /**
     * Occurs on a device event.
     *
     * @param deviceStr Device string
     * @param deviceEvent Device event
     */
    void onDeviceEvent(int deviceEvent, String deviceStr);

    /**
     * @param uid   Uid of the user who cals the resolution changed. Uid=0 is local , otherwise its remote.
     * @param width First video capture width of frame.
     * @param height First video capture height of frame.
     * @param rotated  First video capture rotation of frame.
     */
    void onVideoFrameResolutionChanged(long uid, int width, int height, int rotated);

    /**
     * The event callback that the first frame is detected
     * @param uid
     */
    void onFirstVideoFrameAvailable(long uid);

    /**
     * Render the first frame to the surface
     * @param uid
     */
    void onFirstVideoFrameRendered(long uid);

    /**
     * Report the user's rendering frame rate
     * @param uid
     * @param fps  the number of vdeo ram rendering.unit: fps(Frames Per Second)
     */
    void onVideoFpsReported(long uid, int fps);

    /**
     * Called when finished taking a snapshot
     *
     * @param uid  Uid of the user who cals snapshot
     * @param success True: takes snapshot successfully False: takes snapshot fail.
     * @param filePath filePath if the snapshot taken is successful, filePath is the save path; if failed, the filePath is null
     */
    void onTakeSnapshotResult(long uid,boolean success, String filePath);

    /**
     * Called when an audio/video recording is completed
     * @param uid  the recorded user
     * @param filePath file save path
     */
    void onAVRecordingCompletion(long uid, String filePath);

    /**
     * Called when an audio recording is completed
     * @param filePath file save path
     */
    void onAudioRecordingCompletion(String filePath);

    /**
     * The video capturer started
     * @param success whether the capturer started successfully
     */
    void onVideoCapturerStarted(boolean success);

    /**
     * the video capture stopeded
     */
    void onVideoCapturerStopped();

    /**
     * 直播事件
     * @param code see {@link RtcCode.LiveEventCode}
     */
    void onLiveEvent(int code);

    /**
     * 收到了CallingCallBack消息
     */
    void onCallEstablished();

    /**
     * 调用startAudioMixing之后，SDK会分别在MixingState=PLAY和结束时回调本接口
     * @param code RTC_AUDIO_MIXING_CALLBACK_START
     *             RTC_AUDIO_MIXING_CALLBACK_FINISHED
     */
    void onAudioMixingEvent(int code);

    /**
     * Storage space is low
     * @param availableSize available storage size
     */
    void onLowStorageSpaceWarning(long availableSize);
}
