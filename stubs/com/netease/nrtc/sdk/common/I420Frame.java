// Stand-in for the NetEase NRTC SDK's planar frame (com.netease.nrtc.sdk.common.I420Frame); the
// vendor library cannot be had. One I420 picture: a full-size Y plane, then quarter-size U and V.
package com.netease.nrtc.sdk.common;

public class I420Frame {
    public final int width;
    public final int height;
    /**
     * Y (width*height), U and V ((width+1)/2 * (height+1)/2 each), packed without padding.
     */
    public final byte[] data;

    public I420Frame(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
