/*
 * Holds the last logged-in IM account in a static field and in the private "im_account"
 * preferences. Writes reach the preferences only while enabled, but clearAccount removes the
 * stored key whatever the flag.
 */
package com.netease.pangu.ww.im.uikit.account;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.app.AppContext;

/**
 * The IM account last logged in, kept in the app's preferences while enabled.
 */
public class AccountStorage {

    private static final String PREFS = "im_account";
    private static final String KEY_ACCOUNT = "account";

    /**
     * False until setEnabled(true) is called, so saving to preferences starts only after that
     * call.
     */
    private static boolean enabled;
    private static String account;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setAccount(String value) {
        account = value;
        saveAccount(value);
    }

    public static void saveAccount(String value) {
        SharedPreferences prefs = prefs();
        if (enabled && prefs != null) {
            prefs.edit().putString(KEY_ACCOUNT, value).apply();
        }
    }

    public static void clearAccount() {
        account = null;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_ACCOUNT).apply();
        }
    }

    /**
     * Null while AppContext has no context, and then every preference write is skipped.
     */
    private static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }
}
