/*
 * Wraps a SettingsStore and lazily builds one AuthStorage and one SettingsStorage, each using this
 * store as its SettingsBackend. Later calls return the same instance.
 */
package com.netease.pangu.werewolf.storage.impl;

import android.content.Context;

import com.netease.pangu.ww.cache.store.SettingsStore;

public class UserStorage extends SettingsStore {

    private AuthStorage authStorage;
    private SettingsStorage settingsStorage;

    public UserStorage(Context context, boolean useGlobalFile) {
        super(context, useGlobalFile);
    }

    public AuthStorage getAuthStorage() {
        if (authStorage == null) {
            authStorage = new AuthStorage(this);
        }
        return authStorage;
    }

    public SettingsStorage getSettingsStorage() {
        if (settingsStorage == null) {
            settingsStorage = new SettingsStorage(this);
        }
        return settingsStorage;
    }
}
