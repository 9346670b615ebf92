/*
 * Extends EditText with two behaviours. A single tap performs a click while the field has no
 * focus. A listener can see key events before the input method does. The gesture detector watches
 * every touch but does not replace the normal touch handling. The listener's result is OR-ed with
 * the superclass result.
 */
package com.netease.pangu.ww.keyboard;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 专用于键盘面板的editText
 */
public class KeyboardEditText extends AppCompatEditText {
    private GestureDetector gestureDetector;
    private OnKeyPreImeListener keyPreImeListener;

    public KeyboardEditText(Context context) {
        super(context);
        initGesture();
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGesture();
    }

    // EditText没有focus的时候，单击直接performClick
    private void initGesture() {
        // Returning true here only tells the detector the tap was handled; onTouchEvent ignores
        // the detector's result either way.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isFocused()) {
                    performClick();
                    return true;
                }
                return false;
            }
        });

        // onInit is a hook for subclasses that runs at the end of every constructor, after the
        // detector exists but before any subclass field initializers have run.
        onInit();
    }

    protected void onInit() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes the event; the superclass still handles every touch, so
        // cursor placement and focus work as usual.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The superclass runs first even when a listener is set, and the event counts as consumed
        // if either one returns true.
        boolean r = super.onKeyPreIme(keyCode, event);
        if (keyPreImeListener != null)
            r |= keyPreImeListener.onKeyPreIme2(keyCode, event);
        return r;
    }

    /**
     * Passing null removes the listener.
     */
    public void setKeyPreImeListener(OnKeyPreImeListener listener) {
        this.keyPreImeListener = listener;
    }

    public interface OnKeyPreImeListener {
        boolean onKeyPreIme2(int keyCode, KeyEvent event);
    }
}
