/*
 * Animates a ProgressBar from full toward endValue, showing each frame's value as a percentage of
 * startValue.
 */
package com.netease.pangu.werewolf.widget.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {

    private ProgressBar progressBar;
    private long startValue;//动画数字起点
    private long endValue;//动画数字终点

    public ProgressAnimation(ProgressBar progressBar, long startValue, long endValue) {
        this.progressBar = progressBar;
        this.startValue = startValue;
        this.endValue = endValue;

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        long currentValue = (int) (startValue + (endValue - startValue) * interpolatedTime);
        // startValue counts as 100% and must be nonzero: going from 60 to 30, at half time the
        // value is 45 and the bar shows 45*100/60 = 75.
        progressBar.setProgress((int) (currentValue * 100 / startValue));
    }
}
