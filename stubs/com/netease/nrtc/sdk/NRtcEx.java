// Stand-in for the NetEase NRTC SDK's extended API (com.netease.nrtc.sdk.NRtcEx); the vendor library
// cannot be had. The further calls the in-tree NRtcImpl implements.
package com.netease.nrtc.sdk;

public abstract class NRtcEx extends NRtc {
    public abstract int setChannelProfile(int profile);

    public abstract int setVideoQualityStrategy(boolean qualityFirst);

    public abstract void setNetworkProxy(NRtcNetworkProxy proxy);

    public abstract NRtcNetworkProxy getNetworkProxy();

    public abstract <T> T getParameter(NRtcParameters.Key<T> key);

    public abstract int startAVRecording(long uid);

    public abstract int stopAVRecording(long uid);

    public abstract int startAudioRecording();

    public abstract int stopAudioRecording();

    public abstract int takeSnapshot(long uid);

    public abstract int startAudioMixing(String path, boolean loopback, boolean replace, int cycle, float volume);

    public abstract int stopAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int pauseAudioMixing();

    public abstract int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext context);

    public abstract int updateSharedEGLContext(android.opengl.EGLContext context);

    public abstract int pushExternalAudioData(byte[] data, int sampleRate, int channels, int bitsPerSample, int frameSize, long stamp);

    public abstract int pushExternalAudioData(byte[] data, int sampleRate, int channels, int bytesPerSample, int frameSize, boolean playback);
}
