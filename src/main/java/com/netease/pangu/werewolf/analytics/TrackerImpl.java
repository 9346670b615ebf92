/*
 * Carries out the Tracker operations on the DataTracker SDK. enableTrack registers the app, and
 * the other methods then act on the SDK's shared instance. trackEvent flattens the category and
 * the attribute pairs into one map and sends it with the option as the event name.
 */
package com.netease.pangu.werewolf.analytics;

import android.content.Context;
import android.support.v4.util.Pair;

import com.netease.analytics.DataTracker;
import com.netease.pangu.ww.debug.AppInfo;

import java.util.HashMap;

class TrackerImpl implements Tracker {
    @Override
    public void enableTrack(Context context) {
        // the app key is a setting (blank in the source tree); the package name stands in when unset
        DataTracker.enable(context.getApplicationContext(), System.getProperty("analytics.appkey", context.getPackageName()), "", AppInfo.getChannel(), true, false);
    }

    @Override
    public void setup() {
        // Turns off the SDK's own logging; Analytics already writes a debug line for every call.
        DataTracker.getInstance().setLogEnabled(false);
    }

    @Override
    public void loginUser(String uid) {
        DataTracker.getInstance().setUserId(uid);
    }

    @Override
    public void logoutUser() {
        DataTracker.getInstance().logout();
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    @Override
    public final void trackEvent(String category, String option, Pair<String, String>... params) {
        HashMap<String, String> attrs = new HashMap<>();
        // The category is stored under two keys, ww_category and category.
        attrs.put("ww_category", category);
        attrs.put("category", category);

        // A null varargs array counts as zero attributes.
        int size = params == null ? 0 : params.length;

        // Pairs are added after the category keys. A pair keyed category therefore replaces the
        // category, and a later pair with a repeated key replaces an earlier one.
        for (int i = 0; i < size; i++) {
            Pair<String, String> attr = params[i];
            attrs.put(attr.first, attr.second);
        }
        // The option string is used as the event name.
        DataTracker.getInstance().trackEvent(option, attrs);
    }

    @Override
    public void trackTimer(String key) {
        DataTracker.getInstance().beginTimedEvent(key);
    }

    @Override
    public void clearTimedEvents() {
        DataTracker.getInstance().clearTimedEvents();
    }

    @Override
    public void upload() {
        DataTracker.getInstance().upload();
    }
}
