/*
 * Animates a ProgressBar from startValue out of splitValue to endValue out of totalValue, using
 * one counter that runs across both denominators, so the bar passes the old size before measuring
 * against the new one.
 */
package com.netease.pangu.werewolf.widget.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class FractionProgressAnimation extends Animation {

    private ProgressBar progressBar;
    private long startValue;//动画数字起点
    private long endValue;//正确的数字终点（如6/12-->7/12 中7即为终点）
    private long totalValue;//当前的size，即分母
    private long splitValue;//变动前的正确的size，即分母
    private boolean reversed;//反转动画

    public FractionProgressAnimation(ProgressBar progressBar, long startValue, long splitValue, long endValue, long totalValue) {
        this.progressBar = progressBar;
        this.startValue = startValue;
        this.splitValue = splitValue;
        this.endValue = endValue;
        this.totalValue = totalValue;
        // reversed holds when the size grew; the counter then climbs from startValue to endValue +
        // splitValue, else it falls from startValue + totalValue to endValue.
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
        if (reversed) {
            long advantage = 0;
            if (currentValue > splitValue) {
                advantage = currentValue - splitValue;
            } else {
                advantage = currentValue;
            }
            // With start 6, split 12, end 7 and total 13, the counter runs from 6 to 19: the bar
            // shows 50, reaches 100 at 12, drops to 7 at 13 (1*100/13) and ends at 53.
            progressBar.setProgress((int) (advantage * 100 / (currentValue > splitValue ? totalValue : splitValue)));
        } else {
            long advantage = 0;
            if (currentValue > totalValue) {
                advantage = currentValue - totalValue;
            } else {
                advantage = currentValue;
            }
            progressBar.setProgress((int) (advantage * 100 / (currentValue > totalValue ? splitValue : totalValue)));
        }
    }
}
