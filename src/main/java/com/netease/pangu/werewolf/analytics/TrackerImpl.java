package com.netease.pangu.werewolf.analytics;

import android.content.Context;
import android.support.v4.util.Pair;

import com.netease.pangu.ww.debug.AppInfo;

import java.util.HashMap;

class TrackerImpl implements Tracker {
    @Override
    public void enableTrack(Context context) {
        com.netease.b.a_2.a(context.getApplicationContext(), "", "", AppInfo.getChannel(), true, false);
    }

    @Override
    public void setup() {
        com.netease.b.a_2.a().a(false);
    }

    @Override
    public void loginUser(String uid) {
        com.netease.b.a_2.a().b(uid);
    }

    @Override
    public void logoutUser() {
        com.netease.b.a_2.a().d();
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    @Override
    public final void trackEvent(String category, String option, Pair<String, String>... params) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("ww_category", category);
        attrs.put("category", category);

        int size = params == null ? 0 : params.length;

        for (int i = 0; i < size; i++) {
            Pair<String, String> attr = params[i];
            attrs.put(attr.first, attr.second);
        }
        com.netease.b.a_2.a().a(option, attrs);
    }

    @Override
    public void trackTimer(String key) {
        com.netease.b.a_2.a().c(key);
    }

    @Override
    public void clearTimedEvents() {
        com.netease.b.a_2.a().e();
    }

    @Override
    public void upload() {
        com.netease.b.a_2.a().upload();
    }
}
