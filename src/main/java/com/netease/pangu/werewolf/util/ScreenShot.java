package com.netease.pangu.werewolf.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import im.yixin.device.util.ScreenUtil;

/**
 * Captures what an activity shows, used as the backdrop of a dialog.
 */
public final class ScreenShot {

    private ScreenShot() {
    }

    /**
     * Draws the activity's window into a bitmap. Without fullScreen the status bar strip is cut
     * off the top. Returns null when the window has no size yet or memory runs out.
     */
    public static Bitmap takeScreenshot(Activity activity, boolean fullScreen) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int top = fullScreen ? 0 : Math.min(ScreenUtil.getStatusBarHeight(activity), height - 1);
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height - top, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(0, -top);
            decor.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
