/*
 * Declares the JNI entry points of the native network library. create takes a callback, RTC
 * parameters and an auth result and returns a long. Every other instance method takes that long as
 * an explicit handle. The statistics calls write into caller-supplied NetSessionInfo,
 * NetRemoteStatInfo or NetStatInfo objects.
 */
package com.netease.nrtc.net;

public class Netlib {
    /**
     * The native methods declared here do not read this field; each one receives the handle as a
     * parameter instead.
     */
    public long nativeHandle;

    native long create(net_callback netCallback, rtc_parameter rtcParameter, auth_result authResult);

    native int dispose(long handle);

    native int login(long handle, net_config neConfig);

    native void logout(long handle, int reason, int silent, int clear);

    native int relogin(long handle);

    native int setQosParams(long handle, int a, int v, int aqos, int vqos, int ipport, int route, int timestamp);

    native int setMode(long handle, int mode);

    native int setVideoQuality(long handle, int quality);

    native int setNetType(long handle, int type);

    native long trafficTx(long handle);

    native long trafficRx(long handle);

    public native int sendAudio(long handle, byte[] data, int type, int len);

    public native int sendVideo(long handle, byte[] data, int type, int len);

    native int sessionInfo(long handle, NetSessionInfo sessionInfo);

    /**
     * Fills the supplied object with statistics for the remote sender identified by
     * senderClientUid.
     */
    native int remoteStatInfo(long handle, long senderClientUid, NetRemoteStatInfo remoteStatInfo);

    native int netstat(long handle, NetStatInfo statInfo);

    native int getVideoDefaultBitrate(long handle, int profile, int width, int height, int fps);

    native int getAudioJitterBufferSize(long handle);

    /**
     * Static, so it can be called without creating an instance or holding a handle.
     */
    public static native int version();

    native int setVideoRealBitrate(long handle, int bitrate);

    native int setLiveUrl(long handle, String liveUrl);

    native int setVideoRateThreshold(long handle, int maxCount, int maxTimeMs);

    native int setAudioRateAndRttThreshold(long handle, int audio, int video, int enableP2P, int rtt);

    public native int sendNotify(long handle, byte[] data, int len, long target);
}
