/*
 * Declares the crash-report hooks: initialize once with a context, then attach a user id and a tag
 * to later reports.
 */
package com.netease.pangu.werewolf.analytics;

import android.content.Context;

/**
 * 上报错误报告
 */
@SuppressWarnings("UnusedDeclaration")
interface CrashReporter {
    void init(Context context);

    void setUserId(String uid);

    void setUserTag(String tag);
}
