/*
 * Horizontal progress bar made of a background drawable and a child view whose width is set to the
 * filled fraction of this view's current width. Progress is scaled against max, which is 100 by
 * default.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.pangu.werewolf.R;

public class WWProgress extends RelativeLayout {
    private View progressChild;
    private int now;
    private int max = 100;
    public WWProgress(Context context) {
        super(context);
        initView();
    }

    public WWProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WWProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ww_progress, this, true);
        progressChild = findViewById(R.id.ww_progress_child);
        setBackgroundResource(R.drawable.room_pic_jindutiao01);
    }

    public void setProgress(int progress) {
        now = progress;
        // Uses the current width, so before the first layout pass getWidth() is 0 and the bar
        // stays empty, and the width is not recomputed when the view is resized. For example,
        // width 300px, max 100 and progress 40 give 120px.
        int progressWidth = (int) (getWidth() * 1.0 * progress / max);
        RelativeLayout.LayoutParams lp = (LayoutParams) progressChild.getLayoutParams();
        lp.width = progressWidth;
        progressChild.setLayoutParams(lp);
    }

    public void setProgressByPercent(float percent) {
        // For example, max 100 and percent 0.25f give progress 25; the cast truncates toward zero.
        setProgress((int) (max * percent));
    }

    public int getMax() {
        return max;
    }

    /**
     * Changes only the stored value; the bar width follows on the next setProgress.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getNow() {
        return now;
    }

    /**
     * Stores the value without resizing the bar.
     */
    public void setNow(int now) {
        this.now = now;
    }
}
