package com.netease.pangu.werewolf.im.session.ui;

import android.content.Context;

public interface SessionPage<T> {
    String getKey();

    String getIcon();
    String getTitle();
    String getSubtitle();

    void showUserProfile(Context context, T state);

    void showMentorProfile(Context context, T state);
}
