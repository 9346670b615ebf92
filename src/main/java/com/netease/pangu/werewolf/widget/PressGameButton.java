/*
 * A GameButton that reports press and release through a callback, on top of its normal touch
 * handling.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PressGameButton extends GameButton {

    public interface PressListener {

        /**
         * 按钮的按下和抬起时回调
         *
         * @param pressed true 按下，false抬起
         */
        void onPressChanged(boolean pressed);
    }

    private PressListener callback;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean pressed;

    public PressGameButton(Context context) {
        super(context);
    }

    public PressGameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressGameButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The callback fires for down, up and cancel whether or not the button is enabled. Move
        // events do not change the state.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            notifyPressChanged();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            notifyPressChanged();
        }
        // A disabled button still uses up the touch but skips the superclass handling, so it gets
        // no click.
        return isEnabled() ? super.onTouchEvent(motionEvent) : true;
    }

    public void setCallback(PressListener callback) {
        this.callback = callback;
    }

    private void notifyPressChanged() {
        if (callback != null) {
            callback.onPressChanged(pressed);
        }
    }
}
