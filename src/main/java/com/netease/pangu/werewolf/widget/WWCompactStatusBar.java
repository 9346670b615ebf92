/*
 * A blank spacer that reserves the system status bar's height on API 19 and above, and is gone
 * below that. The height is read once at construction and then forced in onMeasure, whatever the
 * height set in the layout. The static helpers use the same API 19 threshold.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.Space;
import android.util.AttributeSet;

import im.yixin.device.util.ScreenUtil;

/**
 * preserves space for compact status bar
 */
public class WWCompactStatusBar extends Space {
    /**
     * Stays 0 below API 19, where the view is gone anyway.
     */
    private int statusBarHeight;

    public WWCompactStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WWCompactStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WWCompactStatusBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        updateStatusBarVisibility();
    }

    private void updateStatusBarVisibility() {
        if(isBelowKitKat()) {
            setVisibility(GONE);
        } else {
            statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // From API 19 on the spacer is as tall as the status bar, whatever its layout height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
    }

    private static boolean isBelowKitKat() {
        return Build.VERSION.SDK_INT < 19;
    }

    /**
     * Returns the status bar height below API 19 and 0 from API 19 on.
     */
    public static int getStatusBarHeight(Context context) {
        return isBelowKitKat() ? ScreenUtil.getStatusBarHeight(context) : 0;
    }

    public static boolean isStatusBarSupported() {
        return !isBelowKitKat();
    }

}
