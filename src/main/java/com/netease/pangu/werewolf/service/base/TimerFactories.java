package com.netease.pangu.werewolf.service.base;

import android.os.Looper;

public final class TimerFactories {
    private TimerFactories() {
    }

    /**
     * Timers that run on the main thread.
     */
    public static TimerFactory create() {
        return new TimerFactory(Looper.getMainLooper());
    }
}
