/*
 * Implemented by view holders that paint their own divider and background with the shared
 * drawables that ColorDividerDecoration passes in.
 */
package com.netease.pangu.ww.ui.base.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface DrawCallback {
    void drawDivider(Canvas canvas, Drawable divider);
    void drawBackground(Canvas canvas, Drawable background);

}
