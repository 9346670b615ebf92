/*
 * A text button that plays the app's click sound through ClickSoundPlayer instead of the system
 * sound effect, shrinks to 90% while pressed, and offers three background-and-stroke style
 * presets. The press scaling turns about the centre pivot set in onMeasure.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.audio.ClickSoundPlayer;

public class GameButton extends GameTextView {

    /**
     * These hold color resource ids, not color values, and the style presets pass them to
     * setStrokeColor.
     */
    private final int colorDisabled = R.color.color_555555;

    private final int colorBlue = R.color.color_2863ac;

    private final int colorYellow = R.color.color_a25b00;

    /**
     * The one- and two-argument constructors chain here, so the system click sound is switched off
     * on every construction path.
     */
    public GameButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableSound();
    }

    public GameButton(Context context) {
        this(context, null);
    }

    public GameButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void disableSound() {
        setSoundEffectsEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pivot is reset on each measure to half the width and height, so the press scale
        // shrinks toward the centre.
        setPivotX(getMeasuredWidth() >> 1);
        setPivotY(getMeasuredHeight() >> 1);
    }

    @Override
    public boolean performClick() {
        ClickSoundPlayer.getInstance().playClick(getContext());
        return super.performClick();
    }


    /**
     * 这个是用来设置深黄色背景与深黄色描边色
     */
    public void applyFontFamilyAttr(){

        setBackgroundResource(R.drawable.comm_button_yellow);
        setStrokeColor(colorYellow);
    }


    /**
     * 设置一个深蓝背景色
     */
    public void setBlueStyle() {
        setBackgroundResource(R.drawable.comm_button_blue);
        setStrokeColor(colorBlue);
    }

    /**
     * 设置禁用状态的背景色
     */
    public void setDisabledStyle() {
        setBackgroundResource(R.drawable.butten_disable);
        setStrokeColor(colorDisabled);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the normal press and click handling still happens; returning true
        // for every event makes this view consume all touches it receives.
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
