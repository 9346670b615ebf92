/*
 * Plays its drawable as a frame animation only while the view is attached, visible and in a
 * focused window, and stops it when any of these is lost. Starts are posted and recheck visibility
 * and attachment when they run, while stops happen at once.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class FramedImageView extends AppCompatImageView {

    /**
     * Set on attach and cleared on detach, so a start that was posted earlier does nothing once
     * the view has left the window.
     */
    private boolean attached;

    {
        // Runs before every constructor body; the start posted here is checked against attached
        // only when it executes.
        init();
    }

    public FramedImageView(Context context) {
        super(context);
    }

    public FramedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FramedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        startAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable ad = getAnimDrawable();
                if (ad != null && getVisibility() == VISIBLE && attached)
                    ad.start();
            }
        });
    }

    private void stopAnimation() {
        AnimationDrawable ad = getAnimDrawable();
        if (ad != null) {
            ad.stop();
        }
    }

    /**
     * The drawable must be null or an AnimationDrawable; any other drawable type makes this cast
     * throw ClassCastException.
     */
    private AnimationDrawable getAnimDrawable() {
        AnimationDrawable ad = (AnimationDrawable) getDrawable();
        return ad;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopAnimation();
    }

}
