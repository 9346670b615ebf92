/*
 * Passes the logged-in user's id and name to one shared crash reporter instance, with the name set
 * as its user tag.
 */
package com.netease.pangu.werewolf.analytics;

/**
 * 给错误报告标上当前登录的用户
 */
public class UserTracker {

    private static final CrashReporter reporter = new CrashReporterImpl();

    public static void setUserId(String uid) {
        reporter.setUserId(uid);
    }

    public static void setUserName(String name) {
        reporter.setUserTag(name);
    }
}
