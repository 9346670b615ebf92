// Stand-in for the NetEase NRTC SDK's encoded video frame (com.netease.nrtc.video.EncodedFrame); the
// vendor library cannot be had. The fields the in-tree FrameBuffer reads, plus the payload.
package com.netease.nrtc.video;

public class EncodedFrame {
    /**
     * 1 = key frame.
     */
    public int frameType;
    public int groupId;
    public boolean important;
    public long sequence;
    public int streamId;
    public int temporalLayer;
    public long timestamp;
    public byte[] data;
}
