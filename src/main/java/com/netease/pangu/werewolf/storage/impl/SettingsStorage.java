/*
 * Reads and writes app settings as typed values in a MemoryCachedSettings under its own prefix.
 * Each getter supplies the default used when its key was never written, and getter and setter
 * pairs share one literal key.
 */
package com.netease.pangu.werewolf.storage.impl;

import com.netease.pangu.ww.cache.store.keyvalue.MemoryCachedSettings;
import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;
import com.netease.pangu.ww.debug.AppInfo;
import com.netease.pangu.ww.debug.Environment2;

public class SettingsStorage extends MemoryCachedSettings {

    public SettingsStorage(SettingsBackend backend) {
        super("ww_setting_", backend);
    }

    public boolean isMusicEnabled() {
        // Music, sound and video default to on; hide_role defaults to off.
        return getBoolean("music", true);
    }

    public boolean isSoundEnabled() {
        return getBoolean("sound", true);
    }

    public boolean isVideoEnabled() {
        return getBoolean("video", true);
    }

    public boolean isHideRole() {
        return getBoolean("hide_role", false);
    }

    /**
     * Off when never saved, so the role hints show.
     */
    public boolean isGuideTipEnabled() {
        return getBoolean("guide_tip", false);
    }

    public void setMusicEnabled(boolean enabled) {
        putBoolean("music", enabled);
    }

    public void setSoundEnabled(boolean enabled) {
        putBoolean("sound", enabled);
    }

    public void setVideoEnabled(boolean enabled) {
        putBoolean("video", enabled);
    }

    public void setHideRole(boolean enabled) {
        putBoolean("hide_role", enabled);
    }

    public String getNosTokenCache() {
        return getString("nos_token_cache");
    }

    public void setNosTokenCache(String token) {
        putString("nos_token_cache", token);
    }

    public int getUpgradeIgnoredVersion() {
        // Returns -1 when no version has been stored yet.
        return getInt("upgrade_ignored_version", -1);
    }

    public void setUpgradeIgnoredVersion(int version) {
        putInt("upgrade_ignored_version", version);
    }

    public String getFaceuConfig() {
        return getString("key_faceu_config");
    }

    public void setFaceuConfig(String config) {
        putString("key_faceu_config", config);
    }

    public long getNnlineStateSubsTime() {
        // Returns 0 when never stored; the key string is used exactly as written in both getter
        // and setter.
        return getLong("nnlineStateSubsTime", 0);
    }

    public void setNnlineStateSubsTime(long endTime) {
        putLong("nnlineStateSubsTime", endTime);
    }

    public int getServerPv() {
        // Without a stored value, a test environment together with a release build gives 10000,
        // and any other combination gives 2. The setter stores only these same two values, so
        // after it runs the default no longer applies.
        return getInt("server_pv_2",
                (Environment2.isTest() && AppInfo.isRelease()) ? 10000 : 2);
    }
    
    public void setServerPvEnabled(boolean enabled) {
        // Shares its key with getServerPv: true writes 10000 and false writes 2.
        putInt("server_pv_2", enabled ? 10000 : 2);
    }

    public void setUniversalConf(String uconf) {
        putString("key_universal_conf", uconf);
    }

    public String getUniversalConf() {
        return getString("key_universal_conf");
    }
}
