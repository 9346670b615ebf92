/*
 * A fixed-height frame with a small indeterminate spinner centred in it. The spinner starts
 * hidden, fades in as the pull distance grows, becomes fully opaque on startLoading, and hides
 * again on reset.
 */
package com.netease.pangu.ww.ui.base.ptr.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.netease.pangu.ww.ui.base.ptr.PtrLoadingLayout;

/**
 * Plain header/footer: a small spinner that fades in with the pull and spins while loading.
 */
public class DefaultLoadingLayout extends FrameLayout implements PtrLoadingLayout {

    private final ProgressBar progress;
    private final int height;

    public DefaultLoadingLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 56 dp and 24 dp rounded to pixels: at density 3 the height is 168 and the spinner is 72.
        height = (int) (56 * density + 0.5f);
        int size = (int) (24 * density + 0.5f);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly height whatever spec the parent passes, including an
        // UNSPECIFIED one.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startLoading() {
        progress.setVisibility(VISIBLE);
        progress.setAlpha(1f);
    }

    @Override
    public void reset() {
        progress.setVisibility(INVISIBLE);
        progress.setAlpha(0f);
    }

    @Override
    public void onPull(float distance) {
        // Non-positive distances are ignored, so the spinner keeps its current look; only reset
        // hides it.
        if (distance <= 0) {
            return;
        }
        progress.setVisibility(VISIBLE);
        // Alpha grows with the distance up to the frame's height: 84 of 168 gives 0.5.
        progress.setAlpha(Math.min(1f, distance / height));
    }
}
