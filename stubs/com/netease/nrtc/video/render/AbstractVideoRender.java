// Stand-in for the NetEase NRTC SDK's renderer base (com.netease.nrtc.video.render.AbstractVideoRender);
// the vendor library cannot be had. Base of app-supplied renderers (the in-tree ExternalVideoRender).
package com.netease.nrtc.video.render;

import com.netease.nrtc.sdk.common.I420Frame;

public abstract class AbstractVideoRender implements IVideoRender {

    @Override
    public abstract boolean initialize();

    @Override
    public abstract void deliverFrame(I420Frame frame, int rotation);

    /**
     * Nothing is held at this level; subclasses free what they hold and call through.
     */
    @Override
    public void release() {
    }
}
