// Stand-in for the NetEase NRTC SDK's entry point (com.netease.nrtc.sdk.NRtc); the vendor library
// cannot be had. create() gives the in-tree NRtcImpl, which builds its engine through IRtcEngine.create
// (the in-process engine stand-in, RtcEngineImpl) and asks the channel-info server named by the
// setting nrtc.server.url (default http://127.0.0.1:8092; the stand-in is
// com.netease.nrtc.server.ChannelServer) through the SDK's private-server parameter.
package com.netease.nrtc.sdk;

import android.content.Context;

import com.netease.nrtc.NRtcImpl;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.server.ChannelServer;
import com.netease.nrtc.video.render.IVideoRender;

public abstract class NRtc {
    /** The setting (system property) with the channel-info server's address. */
    public static final String SERVER_PROPERTY = "nrtc.server.url";
    private static final String PRIVATE_SERVER = "key_session_private_server";

    public static final class VersionInfo {
        public final String versionName;
        public final int versionCode;

        VersionInfo(String versionName, int versionCode) {
            this.versionName = versionName;
            this.versionCode = versionCode;
        }
    }

    public static VersionInfo version() {
        return new VersionInfo(IRtcEngine.versionName(), IRtcEngine.versionCode());
    }

    public static NRtc create(Context context, String appKey, NRtcCallback callback) {
        return create(context, appKey, null, callback);
    }

    public static NRtc create(Context context, String appKey, String logDir, NRtcCallback callback) {
        NRtc rtc = new NRtcImpl(context, appKey, logDir, callback);
        NRtcParameters server = new NRtcParameters();
        server.getRawParameters().setObject(PRIVATE_SERVER,
                System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8092") + ChannelServer.PATH);
        rtc.setParameters(server);
        return rtc;
    }

    /**
     * @return 0 when the join was started; the outcome comes as onJoinedChannel or onError
     */
    public abstract int joinChannel(String token, String channelName, long uid);

    public abstract int leaveChannel();

    public abstract int dispose();

    public abstract void setParameters(NRtcParameters parameters);

    public abstract <T> void setParameter(NRtcParameters.Key<T> key, T value);

    /**
     * @param request keys marked with setRequestKey
     * @return their values (null once disposed)
     */
    public abstract NRtcParameters getParameters(NRtcParameters request);

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract int setupVideoCapturer(IVideoCapturer capturer);

    public abstract int startVideoPreview();

    public abstract int stopVideoPreview();

    public abstract int setupLocalVideoRenderer(IVideoRender render, int scalingType, boolean mirror);

    public abstract int setupRemoteVideoRenderer(IVideoRender render, long uid, int scalingType, boolean mirror);

    public abstract int muteLocalAudioStream(boolean mute);

    public abstract boolean localAudioStreamMuted();

    public abstract int muteRemoteAudioStream(long uid, boolean mute);

    public abstract boolean remoteAudioStreamMuted(long uid);

    public abstract int muteLocalVideoStream(boolean mute);

    public abstract boolean localVideoStreamMuted();

    public abstract int muteRemoteVideoStream(long uid, boolean mute);

    public abstract boolean remoteVideoStreamMuted(long uid);

    public abstract int setSpeaker(boolean enable);

    public abstract boolean speakerEnabled();

    public abstract int setRole(int role);

    public abstract int getRole();
}
