/*
 * Always-open variant of the beauty panel: show makes the control block, the selection block and
 * the purchase group visible and turns unlock mode off, so purchase controls stay available.
 */
package com.netease.pangu.werewolf.d;

import android.content.Context;
import android.view.View;

public class LiteBeautyPanel extends BeautyPanel {

    private LiteBeautyPanel(Context context, BeautyCallback callback, View rootView, long sessionId) {
        super(context, callback, rootView, sessionId);
    }

    @Override
    public void bindSeekBars() {
        // Keeps the base seek-bar binding unchanged; unlike the in-game panel, no
        // collapse-on-touch is added.
        super.bindSeekBars();
    }

    @Override
    public void show() {
        controlBlock.setVisibility(View.VISIBLE);
        effectSelectBlock.setVisibility(View.VISIBLE);
        propsController.setGroupVisibility(View.VISIBLE);
        propsController.setUnlockMode(false);
    }

    /**
     * The constructor is private, so this factory is the only way to build the panel.
     */
    public static LiteBeautyPanel create(Context context,
                                         BeautyCallback callback,
                                         View rootView,
                                         long sessionId) {
        return new LiteBeautyPanel(context, callback, rootView, sessionId);
    }
}
