/*
 * A countdown timer that makes a hint text view INVISIBLE when a tick value of exactly 50 arrives,
 * while still passing every tick on to the base timer's notification.
 */
package com.netease.pangu.werewolf.login.util;

import android.view.View;
import android.widget.TextView;

import im.yixin.util.CountdownTimer;

public class CountdownHider extends CountdownTimer {
    private TextView hintView;
    private boolean hintHidden = false;
    private boolean countdownDone = false;
    public CountdownHider(TickListener tickListener, TextView hintView) {
        super(tickListener);
        this.hintView = hintView;
    }

    @Override
    protected void notifyTick(int time) {
        // Hiding runs before super, so listeners notified at that tick already see the hint
        // hidden.
        hideAtStep(time);
        super.notifyTick(time);
    }

    private void hideAtStep(int step) {
        if (step == 50) {
            hintHidden = true;
            initHandler();
        }
    }
    private void initHandler(){
        hintView.setVisibility(View.INVISIBLE);
    }


}
