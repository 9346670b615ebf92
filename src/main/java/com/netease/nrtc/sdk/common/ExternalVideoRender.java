/*
 * Abstract renderer that leaves frame delivery and initialization to subclasses and keeps the base
 * class release behaviour by calling super.release().
 */
package com.netease.nrtc.sdk.common;

import com.netease.nrtc.video.render.AbstractVideoRender;

public abstract class ExternalVideoRender extends AbstractVideoRender {

    @Override
    public abstract void deliverFrame(I420Frame i420Frame, int rotation);

    @Override
    public abstract boolean initialize();

    @Override
    public void release() {
        super.release();
    }
}
