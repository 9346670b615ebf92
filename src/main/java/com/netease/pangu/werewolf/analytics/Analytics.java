/*
 * Routes the app's analytics calls through one eagerly created singleton to a Tracker backend, and
 * writes a debug log line for each call. Calls are forwarded only when the environment is not the
 * test one. The log line is written either way, so test builds still show what would have been
 * tracked without sending anything.
 */
package com.netease.pangu.werewolf.analytics;

import android.content.Context;
import android.support.v4.util.Pair;

import com.netease.pangu.ww.debug.Environment2;

import im.yixin.log.LogUtils;

import java.util.Arrays;

@SuppressWarnings("unchecked")
public class Analytics {

    private final Tracker tracker;

    /**
     * Read once when the singleton is built and final, so it fixes forwarding for the life of the
     * process.
     */
    private final boolean enabled = !Environment2.isTest();

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static Analytics instance = new Analytics();

    private Analytics() {
        tracker = new TrackerImpl();
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void enableTrack(Context context) {
        if (enabled) {
            tracker.enableTrack(context);
        }
        LogUtils.debug("track", "enableTrack");
    }

    public void setup() {
        if (enabled) {
            tracker.setup();
        }
        LogUtils.debug("track", "setup");
    }

    public void loginUser(String uid) {
        if (enabled) {
            tracker.loginUser(uid);
        }
        LogUtils.debug("track", "loginUser userId:" + uid);
    }

    public void logoutUser() {
        if (enabled) {
            tracker.logoutUser();
        }
        LogUtils.debug("track", "logoutUser");
    }

    // 传入参数key-value
    public void trackEventWithValue(String category, String option, String key, String value) {
        // Wraps the single key/value into one attribute pair; for example, key Type and value x
        // reach the tracker as the one attribute Type=x.
        trackEvent(category, option, Pair.create(key, value));
    }

    /**
     * SafeVarargs requires the method to be final. params may be empty, and the log line prints
     * them with Arrays.toString.
     */
    @SafeVarargs
    public final void trackEvent(String category, String option, Pair<String, String>... params) {
        if (enabled) {
            tracker.trackEvent(category, option, params);
        }
        LogUtils.debug("track", "trackEvent:" + option + ",category:" + category + ",attrs:" + Arrays.toString(params));
    }

    public void trackTimer(String key) {
        if (enabled) {
            tracker.trackTimer(key);
        }
        LogUtils.debug("track", "trackTimer:" + key);
    }

    public void clearTimedEvents() {
        if (enabled) {
            tracker.clearTimedEvents();
        }
        LogUtils.debug("track", "clearTimedEvents");
    }

    public void upload() {
        if (enabled) {
            tracker.upload();
        }
        LogUtils.debug("track", "manual upload");
    }

}
