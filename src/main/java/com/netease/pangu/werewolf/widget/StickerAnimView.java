package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Plays a bought sticker: the sticker pops up while flashing between its white silhouette and its
 * coloured image, and ends on the coloured image.
 */
public class StickerAnimView extends ImageView {
    /** Silhouette and colour swaps before the colour image stays. */
    private static final int FLASH_COUNT = 6;
    private static final long FLASH_INTERVAL_MS = 120;
    private static final long POP_DURATION_MS = 300;

    private int imageRes;
    private int whiteRes;
    private int flashes;

    private final Runnable flashTask = new Runnable() {
        @Override
        public void run() {
            flashes++;
            // Even steps show the silhouette, odd steps the colour; the last step is always colour.
            boolean white = flashes < FLASH_COUNT && flashes % 2 == 0;
            setImageResource(white ? whiteRes : imageRes);
            if (flashes < FLASH_COUNT) {
                postDelayed(this, FLASH_INTERVAL_MS);
            }
        }
    };

    public StickerAnimView(Context context) {
        this(context, null);
    }

    public StickerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerAnimView setImages(int imageRes, int whiteRes) {
        this.imageRes = imageRes;
        this.whiteRes = whiteRes;
        return this;
    }

    public StickerAnimView setFrames(int imageRes, int whiteRes) {
        return setImages(imageRes, whiteRes);
    }

    /**
     * Restarts from the silhouette if a play is still running; nothing plays without an image.
     */
    public void play() {
        removeCallbacks(flashTask);
        if (imageRes == 0) {
            return;
        }
        flashes = 0;
        setVisibility(View.VISIBLE);
        setImageResource(whiteRes != 0 ? whiteRes : imageRes);
        setScaleX(0.5f);
        setScaleY(0.5f);
        animate().scaleX(1f).scaleY(1f).setDuration(POP_DURATION_MS).start();
        postDelayed(flashTask, FLASH_INTERVAL_MS);
    }

    public void start() {
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flashTask);
        super.onDetachedFromWindow();
    }
}
