/*
 * An image view that plays ClickSoundPlayer's click on performClick with the system sound effect
 * off, like GameImageView but without the press scaling.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.netease.pangu.werewolf.audio.ClickSoundPlayer;

public class GameImageViewNoScale extends AppCompatImageView {

    public GameImageViewNoScale(Context context) {
        super(context);
        disableSound();
    }

    public GameImageViewNoScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableSound();
    }

    public GameImageViewNoScale(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableSound();
    }

    private void disableSound() {
        setSoundEffectsEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pivot is still centred on every measure, so any scale or rotation set on this view
        // from outside turns about its middle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setPivotX(getMeasuredWidth() >> 1);
        setPivotY(getMeasuredHeight() >> 1);
    }

    @Override
    public boolean performClick() {
        ClickSoundPlayer.getInstance().playClick(getContext());
        return super.performClick();
    }
}
