/*
 * WWTextView that drops to half opacity when disabled and returns to full opacity when enabled.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WWTextViewAlphaDisable extends WWTextView {
    public WWTextViewAlphaDisable(Context context) {
        super(context);
    }

    public WWTextViewAlphaDisable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WWTextViewAlphaDisable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Overwrites any alpha set elsewhere each time the enabled state is set; for example, an
        // earlier setAlpha(0.8f) becomes 1 or 0.5.
        if(enabled) {
            setAlpha(1f);
        } else {
            setAlpha(0.5f);
        }
    }
}
