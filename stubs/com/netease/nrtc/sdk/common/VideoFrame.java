// Stand-in for the NetEase NRTC SDK's captured video frame (com.netease.nrtc.sdk.common.VideoFrame);
// the vendor library cannot be had. What a capturer hands the engine and the engine shows the app's
// frame filter (NRtcCallback.onVideoFrameFilter), which may change the pixels in place.
package com.netease.nrtc.sdk.common;

public class VideoFrame {
    /**
     * I420 pixels, see {@link I420Frame}.
     */
    public byte[] data;
    public int width;
    public int height;
    /**
     * Clockwise degrees the picture must be turned to stand upright.
     */
    public int rotation;
    public long timestampMs;

    public VideoFrame(byte[] data, int width, int height, int rotation, long timestampMs) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampMs = timestampMs;
    }
}
