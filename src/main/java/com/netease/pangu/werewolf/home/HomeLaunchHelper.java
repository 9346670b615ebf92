package com.netease.pangu.werewolf.home;

import android.app.Activity;

/**
 * Work done before the home screen builds its views: the home layout scale is taken from this
 * screen's width.
 */
public final class HomeLaunchHelper {
    private HomeLaunchHelper() {
    }

    public static void prepare(Activity activity) {
        HomeScale.initScale(activity);
    }
}
