package com.netease.nrtc.engine.rawapi;

import android.content.Context;
import android.opengl.EGLContext;

import com.netease.nrtc.NetDetector;
import com.netease.nrtc.base.PermissionChecker;
import com.netease.nrtc.engine.impl.RtcEngineImpl;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.List;
import java.util.Set;

/**
 * Entry point of the engine API: static factory and build info, static network detection that
 * needs no engine, and abstract channel, media, recording and mixing operations. Most instance
 * methods return an int code from RtcCode, with OK (0) on success.
 */
public abstract class IRtcEngine {

    /**
     * Get an instance for the engine
     * @param context android context instance
     * @param appKey user appkey
     * @param handler event handler
     * @param extras pass through any extra infomation by a string.
     */
    public static IRtcEngine create(Context context, String appKey, IRtcEventHandler handler, String extras) {
        // Every call builds a new engine; nothing is cached here, so each instance must get its
        // own dispose() call when it is no longer needed.
        return new RtcEngineImpl(context, appKey, handler, extras);
    }

    /**
     * Get the version infomation for the engine
     * @return version string
     */
    public static String versionName() {
        // Hard-coded to match versionCode() and buildBranch(); all three must change together on a
        // release.
        return "3.4.0";
    }

    /**
     * Numeric build code paired with versionName(); it appears as the last part of buildBranch(),
     * e.g. "release/3.4.0.1301".
     */
    public static int versionCode() {
        return 1301;
    }

    /**
     * Fixed build metadata; the build getters below return constants and read nothing at run time.
     */
    public static String buildType() {
        return "release";
    }

    /**
     * Human-readable build time text, for logs and diagnostics only; nothing parses it here.
     */
    public static String buildDate() {
        return "Fri Oct 13 09:46:17 2017";
    }

    /**
     * Short source revision identifier returned as-is for diagnostics.
     */
    public static String buildRevision() {
        return "1ae8805";
    }

    /**
     * Build machine identifier, returned unchanged for diagnostics.
     */
    public static String buildHost() {
        return "builder@buildhost.example";
    }

    /**
     * Encodes versionName() and versionCode() joined by a dot, so it must be kept in step with
     * both.
     */
    public static String buildBranch() {
        return "release/3.4.0.1301";
    }

    /**
     * Short label for the server environment this build targets; returned verbatim.
     */
    public static String serverEnv() {
        return "rel";
    }

    /**
     * Checks whether the application is granted for required permissions
     *
     * @return a list of permissions that are missing. An empty list on success
     */
    public static List<String> checkPermission(Context context) {
        // Does not request anything; it only reports which required permissions are missing, and
        // the list is empty when all are granted.
        return PermissionChecker.checkPermission(context);
    }

    /* Network Detect Sets */

    /**
     * Start detecting network for an IP address
     * @param context android environment
     * @param address ip address or host
     * @param appKey user appkey
     * @param isTcp use TCP or not, otherwise use UDP
     * @return the detect session id
     */
    public static String startNetDetect(Context context, String address, String appKey, boolean isTcp, IRtcNetDetectHandler handler) {
        // NetDetector is a shared singleton, so init runs on every call, with the same
        // "nrtc_detect" tag and the caller's appKey, before any detect starts. A later call with
        // another appKey reinitialises the same shared detector.
        NetDetector.getInstance().init(context, "nrtc_detect", appKey);
        // Only this overload returns a session id; keep it to stop this detection through
        // stopNetDetect.
        return NetDetector.getInstance().startDetect(address, isTcp, handler);
    }

    /**
     * Start detect an address list
     * @param context android environment
     * @param appKey user appkey
     * @param hosts hosts set
     * @param ips IP addresses set
     * @param ports detect ports
     * @param pingCount count of ping
     */
    public static void startNetDetect(Context context,
                                         String appKey,
                                         IRtcNetDetectHandler handler,
                                         Set<String> hosts,
                                         Set<String> ips,
                                         Set<Integer> ports,
                                         int pingCount) {
        // Same singleton initialisation as the single-address overload; it must come before
        // startDetect.
        NetDetector.getInstance().init(context, "nrtc_detect", appKey);
        // Returns no session id, so results arrive only through the handler. Hosts and ips are
        // separate sets and every port in ports is probed.
        NetDetector.getInstance().startDetect(hosts, ips, ports, pingCount, handler);
    }

    /**
     * Start detect an address list
     * @param context android environment
     * @param appKey user appkey
     * @param hosts hosts set
     * @param pingCount count of ping
     */
    public static void startNetDetect(Context context,
                                         String appKey,
                                         IRtcNetDetectHandler handler,
                                         Set<String> hosts,
                                         int pingCount,
                                         int port) {
        // Same singleton initialisation as the other overloads; it must come before startDetect.
        NetDetector.getInstance().init(context, "nrtc_detect", appKey);
        // Checks every host on one port. The parameter order differs from the set-based overload
        // (pingCount before port), so mind it when calling.
        NetDetector.getInstance().startDetect(hosts, pingCount, port, handler);
    }

    /**
     * Stop network detect by it's id
     * @param sessionId session id
     */
    public static void stopNetDetect(String sessionId) {
        // Goes to the same singleton as startNetDetect, so a session id from any caller in the
        // process can stop that detection.
        NetDetector.getInstance().stopDetect(sessionId);
    }

    /* Engine Sets */

    /**
     * engine need a dispose after usage
     * @return OK
     */
    public abstract int dispose();

    /**
     * Join a channel
     * @param config channel config
     * @param optionalInfo the optional info
     */
    public abstract int joinChannel(RtcConfig config,
                                    long optionalInfo);
    /**
     * Leave the channel and return to an Idle state
     */
    public abstract int leaveChannel();

    /**
     * Mute or unmute local audio
     * @param mute  True = Mute the audio, False = Resume sending the audio
     * @return OK
     */
    public abstract int muteLocalAudioStream(boolean mute);

    /**
     * Mute or unmute the audio stream of a remote user.
     * @param uid the remote user
     * @param mute  True = Mute the audio, False = Resume receiving the audio
     * @return OK
     */
    public abstract int muteRemoteAudioStream(long uid, boolean mute);

    /**
     * Mute or unmute local video
     * @param mute True = mute the video, False = Resume sending the video
     * @return OK
     */
    public abstract int muteLocalVideoStream(boolean mute);

    /**
     * Mute or unmute the video stream of a remote user.
     * @param uid the remote user
     * @param mute True = Mute the video, False = Resume receiing the video
     * @return OK
     */
    public abstract int muteRemoteVideoStream(final long uid, final boolean mute);

    /**
     * Set the audio/video parameters for channel encoding
     * @see RtcParameters class for more details
     * @param parameters params
     */
    public abstract void setParameters(final RtcParameters parameters);

    /**
     * Query the audio/video parameters for channel encoding
     * @see RtcParameters class for more details
     * @param param Return value
     * @return The configuration of this user in the current channel
     */
    public abstract RtcParameters getParameters(RtcParameters param);

    /**
     * Set a profile of the channel
     * @param profile channel profile
     * @return OK
     */
    public abstract int setChannelProfile(int profile);

    /**
     * Only set the role when in Host mode
     * @param role Role of the client
     * @return OK
    */
    public abstract int setRole(int role);

    /**
     * @return role
     */
    public abstract int getRole();

    /**
     * Specifiy the video quality strategy on low bandwith network and poor performance device
     * @param qualitfy_first
     * @return OK
     */
    public abstract int setVideoQualityStrategy(boolean qualitfy_first);

    /**
     * Update the context of sharing resources such as textures or high-level frame buffers
     * @param context OpenGL context, which is the EGLContext for Android system
     */
    public abstract int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext context);

    /**
     * Overload for the android.opengl EGL14 context; the one above takes the older
     * javax.microedition.khronos EGL10 context. Callers pick whichever matches their GL setup.
     */
    public abstract int updateSharedEGLContext(EGLContext context);

    /**
     * prepare to enable video, starts video capture and then preview
     * @return OK
     */
    public abstract int enableVideo();

    /**
     * stop video and stop video capture and preview
     * @return OK
     */
    public abstract int disableVideo();

    /**
     * Start camera capturing and video preview
     * <p>
     * Video preview will be displayed after the renderer
     * is binded to the camera source
     * @see setupLocalVideoRenderer
     * @return OK
     */
    public abstract int startVideoPreview();

    /**
     * Stop video preview
     * @return OK
     */
    public abstract int stopVideoPreview();

    /**
     * Setup a customized camera source for local stream
     * @param videoCapture video capture, recording video data
     * @return OK
     */
    public abstract int setupVideoCapturer(IVideoCapturer videoCapture);

    /**
     * Setup a wrapper for the video render
     * @param videoRender  video render interface
     * @param renderMode render mode
     * @param isMirror is mirror or not
     * @return OK
     */
    public abstract int setupLocalVideoRenderer(IVideoRender videoRender, int renderMode, boolean isMirror);

    /**
     * Setup a wrapper for the remote video render
     * @param videoRender video render interface
     * @param uid the remote user
     * @param renderMode render mode
     * @param isMirror is mirror or not
     * @return OK
     */
    public abstract int setupRemoteVideoRenderer(IVideoRender videoRender, long uid, int renderMode, boolean isMirror);

    /**
     * push 16bit audio data into sdk, audio process module of sdk will process audio data like microphone data
     * @param data 16 bit audio data
     * @param sampleBytes total size of data (bytes)
     * @param sampleRate sampling rate (Hz)
     * @param numOfChannels 1 or 2
     * @param isLinear true if data is linear
     */
    public abstract int pushExternalAudioData(byte[] data, int sampleBytes, int sampleRate,
                                      int numOfChannels, int accuBytesTime, boolean isLinear);

    /**
     * Takes a remote video snapshot.
     * @param uid the owner
     * @return OK
     */
    public abstract int takeSnapshot(long uid);

    /**
     * Start recording, the channel should have media stream.
     * <p>
     * Once the recording stops, the result callback will be delivered.
     *
     * @return OK: Recording was successfully started.
     *
     * @see stopAVRecording
     */
    public abstract int startAVRecording(long uid);

    /**
     * Stop recording.
     * <p>
     * Once the recoring stopped (by calling this method), you will received the result callback.
     *
     * @see startAVRecording
     */
    public abstract int stopAVRecording(long uid);

    /**
     * Record mixed audio data on the app
     * After calling this, all the received audio stream (without video) will be recorded.
     *
     * @return OK: Recording was successfully started.
     */
    public abstract int startAudioRecording();

    /**
     * Stop recording
     */
    public abstract int stopAudioRecording();

    /**
     * Turn the loudspeaker on or off
     * @param on true to turn the loudspeaker on
     * @return OK
     */
    public abstract int setSpeakerOn(boolean on);

    /**
     * @return whether loudspeaker is on
     */
    public abstract boolean isSpeakerOn();

    /**
     * @return True if local audio stream is muted, otherwise false
     */
    public abstract boolean localAudioStreamMuted();

    /**
     * @return True if local video stream is muted, otherwise false
     */
    public abstract boolean localVideoStreamMuted();

    /**
     * @return True if remote audio stream is muted, otherwise false
     */
    public abstract boolean remoteAudioStreamMuted(long uid);

    /**
     * @return True if remote video stream is muted, otherwise false
     */
    public abstract boolean remoteVideoStreamMuted(long uid);

    /**
     * Starts mixing audio.
     * <p>
     * The method will play an audio file, and mix it with the microphone audio.
     *
     * @param absoluteFileName The absolute name of the file. You need to specify
     *                         the file name with path and extension.
     * @param loopback Whether the audio only plays back locally.
     * @param replace Whether microphone audio muted.
     * @param cycle The number of cycles for playback.
     * @return OK: Audio mixing was successfully started.
     *
     * @see stopAudioMixing
     * @see pauseAudioMixing
     * @see resumeAudioMixing
     */
    public abstract int startAudioMixing(String absoluteFileName, boolean loopback,
                                         boolean replace, int cycle, float volume);
    /**
     * Stops mixing audio.
     * <p>
     * The method will stop the mixed processing started by Start Audio Mixing.
     *
     * @see startAudioMixing
     * @see pauseAudioMixing
     * @see resumeAudioMixing
     */
    public abstract int stopAudioMixing();

    /**
     * Pauses audio mixing.
     *
     * @see startAudioMixing
     * @see stopAudioMixing
     * @see resumeAudioMixing
     */
    public abstract int pauseAudioMixing();

    /**
     * Resumes audio mixing.
     *
     * @see startAudioMixing
     * @see stopAudioMixing
     * @see pauseAudioMixing
     */
    public abstract int resumeAudioMixing();
}
