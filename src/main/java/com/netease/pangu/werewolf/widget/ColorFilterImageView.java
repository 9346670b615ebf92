/*
 * Image view that can show its content in gray by applying a ColorMatrix filter with saturation 0,
 * and can remove that filter again.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ColorFilterImageView extends AppCompatImageView {
    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing if any color filter is already set, even one that is not grayscale.
     */
    public void applyGrayscale() {
        if (getColorFilter() == null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(cm));
        }
    }

    /**
     * Clears any color filter, not only the grayscale one.
     */
    public void removeGrayscale() {
        if (getColorFilter() != null) {
            setColorFilter(null);
        }
    }
}
