/*
 * Image view for backgrounds that always scales with center crop. When the image is cut at the top
 * and bottom, it shifts the drawing down so the upper part shows instead of the middle.
 */
package com.netease.pangu.werewolf.im.session.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MsgBkImageView extends AppCompatImageView {

    public MsgBkImageView(Context context) {
        super(context);
        applyCenterCrop();
    }

    public MsgBkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCenterCrop();
    }

    public MsgBkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCenterCrop();
    }

    /**
     * Goes through super because the override below ignores every call.
     */
    private final void applyCenterCrop() {
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Ignoring all calls, including any scale type from XML attributes, keeps the view on
     * CENTER_CROP.
     */
    @Override
    public final void setScaleType(ScaleType st) {
        // don't call super
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable mDrawable = getDrawable();

        if (mDrawable == null) {
            super.onDraw(canvas);
            return;
        }

        int dw = mDrawable.getBounds().width();
        int dh = mDrawable.getBounds().height();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();

        float scaleY, scaleX, dY = 0, dX = 0;
        // Compares aspect ratios by cross-multiplying. The test is true when the image is wider
        // than the content area.
        if (dw * vh > vw * dh) {
            scaleY = (float) vh / (float) dh; // match height
            scaleX = scaleY;
            dX = (vw - dw * scaleX) * 0.5f; // horizontal cropped
        } else {
            scaleX = (float) vw / (float) dw; // match width
            scaleY = scaleX;
            dY = (vh - dh * scaleY) * 0.5f; // vertical cropped
        }

        canvas.save();
        // Example: 100x100 content with a 100x200 drawable takes the else branch with scale 1 and
        // dY -50. Rounding toward zero gives py -49, so the canvas moves down 49 px. In the wider
        // case dY stays 0 and nothing moves.
        int py = (int) (dY + 0.5f);
        canvas.translate(0, -py);
        super.onDraw(canvas);
        canvas.restore();
    }

}
