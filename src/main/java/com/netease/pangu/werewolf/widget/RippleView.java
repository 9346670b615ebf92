/*
 * Draws rings that expand from the view's centre and fade, driven by a repeating animator whose 0
 * to 1 value is kept in progress and redrawn on each frame. prepare() builds the paint and
 * animator lazily and at most once. startRipple() starts the animator only if it is not already
 * started. stopRipple(), also run on detach, cancels it and clears the rings.
 */
package com.netease.pangu.werewolf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Concentric rings that grow out from the centre and fade while the mentor list is located.
 * prepare() sets up the paint and the animator, startRipple() runs it until stopRipple().
 */
public class RippleView extends View {
    private static final int RING_COUNT = 3;
    private static final long DURATION = 2400L;

    private Paint paint;
    private ValueAnimator animator;
    private float progress;

    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void prepare() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is 2dp turned into pixels by the display density, e.g. 6px at density 3.
            paint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    public void startRipple() {
        prepare();
        // The isStarted check keeps repeated calls from restarting the cycle part way through.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
        }
        // The animator is cancelled, so the next onDraw returns early and the rings disappear.
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRipple();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null || animator == null || !animator.isRunning()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half side keeps every ring inside the view; a 200 by 100 view gives a
        // largest radius of 50.
        float maxRadius = Math.min(cx, cy);
        // The rings are spread evenly over one cycle; each grows from the centre and fades out.
        for (int i = 0; i < RING_COUNT; i++) {
            // With progress 0.5 the three rings sit at 0.5, 0.833 and 0.167 (1.167 wraps to
            // 0.167). The ring at 0.5 gets alpha 127 and half the largest radius.
            float fraction = (progress + (float) i / RING_COUNT) % 1f;
            paint.setAlpha((int) (255 * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
        }
    }
}
