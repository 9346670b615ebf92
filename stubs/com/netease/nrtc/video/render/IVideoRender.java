// Stand-in for the NetEase NRTC SDK's renderer interface (com.netease.nrtc.video.render.IVideoRender);
// the vendor library cannot be had. What the engine hands decoded frames to.
package com.netease.nrtc.video.render;

import com.netease.nrtc.sdk.common.I420Frame;

public interface IVideoRender {
    /**
     * Called when the renderer is bound to a video source.
     *
     * @return false when it cannot render
     */
    boolean initialize();

    /**
     * @param rotation clockwise degrees the frame must be turned to stand upright
     */
    void deliverFrame(I420Frame frame, int rotation);

    /**
     * Called when the renderer is unbound.
     */
    void release();
}
