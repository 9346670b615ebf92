/*
 * Collapsible beauty panel used inside a game: a single expanded flag decides whether the control
 * and selection blocks are shown, and refresh applies it and notifies an optional listener. While
 * expanded, any touch on the root collapses the panel and is consumed; when collapsed, touches
 * pass through. Every refresh hides the purchase group and turns unlock mode on, so this variant
 * never shows purchase controls.
 */
package com.netease.pangu.werewolf.d;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.netease.pangu.werewolf.analytics.Analytics;

public class FaceBeautyPanel extends BeautyPanel {
    /**
     * Java runs this initializer after the base constructor returns, so a value set by show during
     * construction is reset here, and no listener exists yet to be notified.
     */
    private boolean expanded = false;
    private FaceBeautyPanel.OnExpandListener expandListener;

    private FaceBeautyPanel(Context context, BeautyCallback callback, View rootView, long sessionId) {
        super(context, callback, rootView, sessionId);
        // Runs after the whole base setup, so the entry event is logged only for a fully built
        // panel.
        Analytics.getInstance().trackEventWithValue("Beautify", "EnterBeautify", "Refer", "游戏中进入");
    }

    public static FaceBeautyPanel create(Context context,
                                         BeautyCallback callback,
                                         View rootView,
                                         long sessionId) {
        return new FaceBeautyPanel(context, callback, rootView, sessionId);
    }

    @Override
    public void bindSeekBars() {
        super.bindSeekBars();
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(expanded) {
                    expanded = false;
                    refresh();
                    // Consuming the touch stops it from also reaching views below when it is used
                    // to collapse.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        expanded = false;
        refresh();
    }


    private void refresh() {
        propsController.setGroupVisibility(View.GONE);
        propsController.setUnlockMode(true);
        controlBlock.setVisibility(expanded ? View.VISIBLE : View.GONE);
        effectSelectBlock.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (expandListener != null) {
            expandListener.onExpandChanged(expanded);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refresh();
    }

    public void collapse() {
        expanded = false;
        refresh();
    }

    public void setExpandListener(FaceBeautyPanel.OnExpandListener listener) {
        this.expandListener = listener;
    }

    public interface OnExpandListener {
        void onExpandChanged(boolean expanded);
    }

}
