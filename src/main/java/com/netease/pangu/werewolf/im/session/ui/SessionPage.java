package com.netease.pangu.werewolf.im.session.ui;

import android.content.Context;

public interface SessionPage<T> {
    String getKey();

    String getIcon();
    String getTitle();
    String getSubtitle();

    void show(Context context, T state);

    void showInBackground(Context context, T state);
}
