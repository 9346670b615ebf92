// Stand-in for the NetEase NRTC SDK's audio frame (com.netease.nrtc.sdk.common.AudioFrame); the
// vendor library cannot be had. 16-bit PCM the engine shows the app's audio filter
// (NRtcCallback.onAudioFrameFilter) before sending it.
package com.netease.nrtc.sdk.common;

public class AudioFrame {
    public byte[] data;
    public int samplingFrequency;
    public int channels;

    public AudioFrame(byte[] data, int samplingFrequency, int channels) {
        this.data = data;
        this.samplingFrequency = samplingFrequency;
        this.channels = channels;
    }
}
