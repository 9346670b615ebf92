/*
 * Keeps the last signed-in user's info, link, mobile number and server as strings in a
 * MemoryCachedSettings, under the prefix passed to super. Each getter and setter pair uses the
 * same literal key, so a key renamed in only one of the pair would read something other than what
 * was written.
 */
package com.netease.pangu.werewolf.storage.impl;

import com.netease.pangu.ww.cache.store.keyvalue.MemoryCachedSettings;
import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;

public class AuthStorage extends MemoryCachedSettings {

    public AuthStorage(SettingsBackend backend) {
        super("ww_auth_", backend);
    }

    public String getLastAuthedUserInfo() {
        return getString("last_authed_user_info");
    }

    public void setLastAuthedUserInfo(String json) {
        putString("last_authed_user_info", json);
    }

    public String getLastAuthedUserLink() {
        return getString("last_authed_user_link");
    }

    public void setLastAuthedUserLink(String link) {
        putString("last_authed_user_link", link);
    }

    public String getLastAuthedMobile() {
        return getString("last_authed_mobile");
    }

    public void setLastAuthedMobile(String mobile) {
        putString("last_authed_mobile", mobile);
    }

    public void setLastAuthedServer(String data) {
        putString("last_authed_server", data);
    }

    public String getLastAuthedServer() {
        return getString("last_authed_server");
    }
}
