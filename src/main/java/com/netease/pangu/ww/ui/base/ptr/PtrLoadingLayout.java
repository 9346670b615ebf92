package com.netease.pangu.ww.ui.base.ptr;

import android.view.View;

/**
 * Header or footer shown by PtrLayout: follows the pull distance, then shows loading until reset.
 */
public interface PtrLoadingLayout {

    View getView();

    /**
     * The pull or push reached the trigger point and loading has begun.
     */
    void startLoading();

    /**
     * Back to the idle look, called when the layout is fully retracted.
     */
    void reset();

    /**
     * @param distance how far, in pixels, the header or footer is pulled into view
     */
    void onPull(float distance);
}
