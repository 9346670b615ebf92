/*
 * Wraps dialog content in a shared layout. It inflates the base frame, puts the content inside
 * that frame's first child card, and by default sets the card's width to the scaled shorter screen
 * side.
 */
package com.netease.pangu.ww.ui.base.dialog;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.pangu.werewolf.R;
import im.yixin.app.AppContext;
import im.yixin.device.util.ScreenUtil;

public class DialogLayouts {

    public static View wrapLayoutRes(Context context, int layoutRes) {
        // The view is inflated with a null parent, so its root layout parameters from XML are not
        // applied until a parent adds it.
        View v = LayoutInflater.from(context).inflate(layoutRes, null);
        return wrapView(context, v);
    }

    public static View wrapView(Context context, View view) {
        return wrapViewFitWidth(context, view, true);
    }

    public static View wrapViewFitWidth(Context context, View view, boolean fitWidth) {
        FrameLayout wrapper = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.easy_alert_dialog_base_layout, null);
        // Assumes the base layout's first child is the CardView that holds the content.
        CardView card = (CardView) wrapper.getChildAt(0);
        card.addView(view);

        if (fitWidth && card != null) {
            ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
            // Falls back to wrap-content params when the card has none, then overrides only the
            // width.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = ScreenUtil.getScaledMinSide(AppContext.getContext());
            card.setLayoutParams(layoutParams);
        }
        return wrapper;
    }
}
