package com.netease.pangu.werewolf.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The medal on the role card that carries the role's name as word art. On reveal it pops in
 * past full size (startAnim) and then settles back (startEndAnim).
 */
public class RoleMedalView extends ImageView {
    /** Scale the pop-in overshoots to before settling at 1. */
    private static final float OVERSHOOT_SCALE = 1.2f;

    private int duration = 300;

    public RoleMedalView(Context context) {
        this(context, null);
    }

    public RoleMedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /**
     * A resource id of 0 clears the medal's word.
     */
    public void setRoleRes(int wordRes) {
        if (wordRes == 0) {
            setImageDrawable(null);
        } else {
            setImageResource(wordRes);
        }
    }

    /**
     * Length in milliseconds of each of the two animations.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void startAnim() {
        setVisibility(View.VISIBLE);
        scaleBetween(0f, OVERSHOOT_SCALE, null);
    }

    public void startEndAnim(Animator.AnimatorListener listener) {
        scaleBetween(OVERSHOOT_SCALE, 1f, listener);
    }

    private void scaleBetween(float from, float to, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, from, to));
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
