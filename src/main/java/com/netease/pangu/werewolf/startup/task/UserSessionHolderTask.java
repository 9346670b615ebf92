package com.netease.pangu.werewolf.startup.task;

import android.content.Context;

import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.session.ReportCache;
import com.netease.pangu.werewolf.session.SessionModule;

/**
 * Keeps the session's cache of the accounts whose grades are known; the accounts saved in the
 * user's grade prefs are loaded at the start.
 */
public class UserSessionHolderTask implements SessionModule<ReportCache> {

    private final ReportCache session = new ReportCache();

    @Override
    public void start(Context context, UserInfo bean) {
        session.loadReports();
    }

    @Override
    public void updateUser(UserInfo bean) {
    }

    @Override
    public void stop() {
        session.clearReports();
    }

    public ReportCache getSession() {
        return session;
    }
}
