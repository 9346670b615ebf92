/*
 * An image view with the same click sound and press feedback as GameButton. The system sound
 * effect is off, performClick plays ClickSoundPlayer's click, and the view scales to 90% about its
 * centre from touch down until the touch ends or is cancelled.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.netease.pangu.werewolf.audio.ClickSoundPlayer;

public class GameImageView extends AppCompatImageView {

    public GameImageView(Context context) {
        // Each constructor calls super directly, so each one must call disableSound itself.
        super(context);
        disableSound();
    }

    public GameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableSound();
    }

    public GameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableSound();
    }

    private void disableSound() {
        setSoundEffectsEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setPivotX(getMeasuredWidth() >> 1);
        setPivotY(getMeasuredHeight() >> 1);
    }

    @Override
    public boolean performClick() {
        ClickSoundPlayer.getInstance().playClick(getContext());
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true whatever super decides, so this view keeps receiving the touch stream and
        // ACTION_UP always restores the scale.
        super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.setScaleX(1f);
                this.setScaleY(1f);
                break;
            case MotionEvent.ACTION_DOWN:
                this.setScaleX(0.9f);
                this.setScaleY(0.9f);
                break;
        }
        return true;
    }
}
