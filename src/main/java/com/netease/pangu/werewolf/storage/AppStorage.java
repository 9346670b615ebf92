/*
 * Holds the single UserStorage used app-wide. init must run before getInstance, which returns null
 * until then, and each init call replaces the instance.
 */
package com.netease.pangu.werewolf.storage;

import android.content.Context;

import com.netease.pangu.werewolf.storage.impl.UserStorage;

public abstract class AppStorage {

    private static UserStorage instance;

    public static UserStorage getInstance() {
        return instance;
    }

    public static void init(Context context, boolean useGlobalFile) {
        instance = new UserStorage(context, useGlobalFile);
    }

}
