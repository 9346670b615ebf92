/*
 * Implements CrashReporter by passing each call straight to the matching static method of
 * CrashHandler.
 */
package com.netease.pangu.werewolf.analytics;

import android.content.Context;

import com.netease.nis.bugrpt.CrashHandler;

class CrashReporterImpl implements CrashReporter {
    @Override
    public void init(Context context) {
        // The application context is passed, so the handler does not keep a reference to an
        // Activity.
        CrashHandler.init(context.getApplicationContext());
    }

    @Override
    public void setUserId(String uid) {
        CrashHandler.setUserId(uid);
    }

    @Override
    public void setUserTag(String tag) {
        CrashHandler.setUserTag(tag);
    }
}
