/*
 * Counts a TextView's number linearly from startValue to endValue as the animation runs, writing
 * the value on each frame.
 */
package com.netease.pangu.werewolf.widget.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class NumberTextAnimation extends Animation {

    private TextView textView;
    private long startValue;
    private long endValue;

    public NumberTextAnimation(TextView textView, long startValue, long endValue) {
        this.textView = textView;
        this.startValue = startValue;
        this.endValue = endValue;

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The long cast truncates toward zero: going from 10 to 20, at time 0.55 the text shows
        // 15.
        long currentValue = (long) (startValue + (endValue - startValue) * interpolatedTime);
        textView.setText(String.valueOf(currentValue));

    }
}
