// Stand-in for the NetEase NRTC SDK's view renderer (com.netease.nrtc.sdk.common.TextureViewRender);
// the vendor library cannot be had. A TextureView that draws each I420 frame it is handed, turned
// upright and scaled to fill the view (centre-cropped).
package com.netease.nrtc.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.TextureView;

import com.netease.nrtc.video.render.IVideoRender;

public class TextureViewRender extends TextureView implements IVideoRender {
    private final Object lock = new Object();
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private int[] argb;

    public TextureViewRender(Context context) {
        super(context);
    }

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void deliverFrame(I420Frame frame, int rotation) {
        if (frame == null || frame.width <= 0 || frame.height <= 0) {
            return;
        }
        synchronized (lock) {
            int w = frame.width;
            int h = frame.height;
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                argb = new int[w * h];
            }
            toArgb(frame, argb);
            bitmap.setPixels(argb, 0, w, 0, 0, w, h);
            if (!isAvailable()) {
                return;
            }
            Canvas canvas = lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.BLACK);
                int viewW = canvas.getWidth();
                int viewH = canvas.getHeight();
                boolean sideways = (rotation / 90) % 2 != 0;
                float shownW = sideways ? h : w;
                float shownH = sideways ? w : h;
                float scale = Math.max(viewW / shownW, viewH / shownH);
                matrix.reset();
                matrix.postTranslate(-w / 2f, -h / 2f);
                matrix.postRotate(rotation);
                matrix.postScale(scale, scale);
                matrix.postTranslate(viewW / 2f, viewH / 2f);
                canvas.drawBitmap(bitmap, matrix, null);
            } finally {
                unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            bitmap = null;
            argb = null;
        }
    }

    /**
     * BT.601 limited-range YUV to ARGB.
     */
    private static void toArgb(I420Frame frame, int[] out) {
        int w = frame.width;
        int h = frame.height;
        int cw = (w + 1) / 2;
        int ch = (h + 1) / 2;
        byte[] d = frame.data;
        int uBase = w * h;
        int vBase = uBase + cw * ch;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = (d[y * w + x] & 0xff) - 16;
                int ci = (y / 2) * cw + (x / 2);
                int u = (d[uBase + ci] & 0xff) - 128;
                int v = (d[vBase + ci] & 0xff) - 128;
                int yy = 298 * (c < 0 ? 0 : c);
                int r = clamp((yy + 409 * v + 128) >> 8);
                int g = clamp((yy - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((yy + 516 * u + 128) >> 8);
                out[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
