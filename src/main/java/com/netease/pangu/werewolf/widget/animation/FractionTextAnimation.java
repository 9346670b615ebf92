/*
 * Writes a fraction to a TextView each frame, moving from startValue/splitValue to
 * endValue/totalValue with one counter that rolls through the old size before settling on the new
 * one.
 */
package com.netease.pangu.werewolf.widget.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * 分数size动态变化的动画
 * 可以往上往下滚动
 */
public class FractionTextAnimation extends Animation {

    private TextView textView;
    private long startValue;//动画数字起点
    private long endValue;//正确的数字终点（如6/12-->7/12 中7即为终点）
    private long totalValue;//当前的size，即分母
    private long splitValue;//变动前的正确的size，即分母
    private boolean reversed;//反转动画

    public FractionTextAnimation(TextView textView, long startValue, long splitValue, long endValue, long totalValue) {
        this.textView = textView;
        this.startValue = startValue;
        this.splitValue = splitValue;
        this.endValue = endValue;
        this.totalValue = totalValue;

        // True when the size grew, which makes the counter rise; otherwise it falls.
        this.reversed = this.totalValue > this.splitValue;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        long currentValue;
        if (reversed) {
            currentValue = (long) (startValue + (endValue + splitValue - startValue) * interpolatedTime);
        } else {
            currentValue = (long) (startValue + totalValue + (endValue - (startValue + totalValue)) * interpolatedTime);
        }
        String value;
        if (reversed) {
            long advantage = 0;
            if (currentValue > splitValue) {
                advantage = currentValue - splitValue;
            } else {
                advantage = currentValue;
            }
            // Rising, with start 6, split 12, end 7 and total 13: the counter goes from 6 to 19
            // and reads 6/12 up to 12/12, then 1/13 up to 7/13.
            value = advantage + "/" + (currentValue > splitValue ? totalValue : splitValue);
        } else {
            long advantage = 0;
            if (currentValue > totalValue) {
                advantage = currentValue - totalValue;
            } else {
                advantage = currentValue;
            }
            // Falling, with start 6, split 13, end 7 and total 12: the counter goes from 18 down
            // to 7 and reads 6/13 down to 1/13, then 12/12 down to 7/12.
            value = advantage + "/" + (currentValue > totalValue ? splitValue : totalValue);

        }
        textView.setText(value);
    }
}
