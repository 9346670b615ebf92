package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The medal on the role card that carries the role's name as word art.
 */
public class RoleMedalView extends ImageView {

    public RoleMedalView(Context context) {
        this(context, null);
    }

    public RoleMedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /**
     * A resource id of 0 clears the medal's word.
     */
    public void setRoleRes(int wordRes) {
        if (wordRes == 0) {
            setImageDrawable(null);
        } else {
            setImageResource(wordRes);
        }
    }
}
