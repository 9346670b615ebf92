/*
 * Draws a ribbon bitmap that grows from the left edge to its full width while fading in. The
 * ribbon is painted as a rectangle filled with a repeating bitmap shader. Each onDraw works out a
 * 0–1 progress from the elapsed time and requests another frame until progress reaches 1. Before
 * startAnimation is called, progress is 1, so the full ribbon is drawn at once.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.netease.pangu.werewolf.R;

public class MedalView extends View {

    private static final String TAG = MedalView.class.getSimpleName();

    private Bitmap ribbonBitmap;
    private Paint ribbonPaint;
    private int ribbonWidth;
    private int ribbonHeight;
    /**
     * -1 means that the first frame after startAnimation has not been drawn yet; that frame
     * records the real start time.
     */
    private long startTime = -1;
    private long durationMillis = 1000;
    /**
     * Once set, this stays true; afterwards the elapsed time keeps progress at 1.
     */
    private boolean animating = false;

    public MedalView(Context context) {
        super(context);
        init();
    }

    public MedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setDuration(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void startAnimation() {
        // Resetting the start time lets the animation be replayed from the beginning.
        startTime = -1;
        animating = true;
        invalidate();
    }

    private void init() {
        ribbonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.game_pic_ribbon);
        ribbonWidth = ribbonBitmap.getWidth();
        ribbonHeight = ribbonBitmap.getHeight();

        // bitmap shader, repeat on both axes
        ribbonPaint = new Paint();
        ribbonPaint.setAntiAlias(true);
        // The shader fills the drawn rectangle with the ribbon image, so the rectangle's width
        // sets how much of the ribbon shows.
        BitmapShader shader = new BitmapShader(ribbonBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        ribbonPaint.setShader(shader);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // time
        float time = 1;
        // Outside an animation, time stays 1 and the finished ribbon is drawn.
        if (animating) {
            if (startTime == -1) {
                startTime = SystemClock.uptimeMillis();
            }
            // For example, 250ms into a 1000ms animation gives time 0.25: alpha 63 and a rectangle
            // one quarter of the ribbon width. The value is clamped at 1.
            float pass = SystemClock.uptimeMillis() - startTime;
            time = pass / durationMillis;
            if (time > 1) {
                time = 1;
            }
        }

        // alpha
        ribbonPaint.setAlpha((int) (255 * time));
        // draw ribbon
        float offset = time * ribbonWidth;
        float x = 0, y = 0;
        float width = offset;
        float height = ribbonHeight;
        canvas.save();
        canvas.drawRect(x, y, width, height, ribbonPaint);
        canvas.restore();

        // next frame
        if (time < 1) {
            // Requests the next frame only while the animation is still running, so drawing stops
            // once the ribbon is complete.
            invalidate();
        }
    }
}
