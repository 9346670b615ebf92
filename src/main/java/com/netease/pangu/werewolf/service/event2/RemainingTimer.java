/*
 * Timer event with a 5000 ms window starting at construction, exposing time left and, as a
 * PlayerPredicate, whether the window is still open.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerPredicate;
import com.netease.pangu.werewolf.service.game2.PhaseController;

public class RemainingTimer extends Event2 implements PlayerPredicate {
    private int durationMillis = 5000;
    private long startMillis;

    public RemainingTimer() {
        startMillis = System.currentTimeMillis();
    }

    public int getRemainingMillis() {
        long passed = System.currentTimeMillis() - startMillis;
        long remaining = durationMillis - passed;
        // Clamped: 7000 ms after start gives -2000, returned as 0.
        return (int) Math.max(remaining, 0);
    }

    @Override
    public boolean test(PhaseController player) {
        // Ignores its argument.
        return System.currentTimeMillis() - startMillis < durationMillis;
    }
}
