/*
 * Declares the analytics backend operations that Analytics forwards to; TrackerImpl carries them
 * out with the DataTracker SDK.
 */
package com.netease.pangu.werewolf.analytics;

import android.content.Context;
import android.support.v4.util.Pair;

interface Tracker {

    void trackTimer(String key);

    void clearTimedEvents();

    void setup();

    void enableTrack(Context context);

    void loginUser(String uid);

    void logoutUser();

    void trackEvent(String trackParam1, String trackParam2, Pair<String, String>... map);

    void upload();
}
