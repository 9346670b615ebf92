/*
 * Keeps chat-related timestamps in the "ww_im_" namespace: one per sender under the "from_a_"
 * start, plus a pair of system-message timestamps that markHomeSysMsgConsumed compares. Both
 * getters default to 0 when nothing is stored.
 */
package com.netease.pangu.werewolf.prefs;

import com.netease.pangu.ww.cache.store.keyvalue.MemoryCachedSettings;
import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;

import java.util.Set;

public class ImPrefs extends MemoryCachedSettings {

    private static final String KEY_PREFIX = "ww_im_";

    public ImPrefs(SettingsBackend backend) {
        super(KEY_PREFIX, backend);
    }

    public Set<String> getFromKeys() {
        return getKeys(Key.KEY_PREFIX_IM_FROM_AIM);
    }

    public void setFromTs(String from, long ts) {
        putLong(Key.KEY_PREFIX_IM_FROM_AIM + from, ts);
    }

    private static class Key {
        public static final String KEY_PREFIX_IM_FROM_AIM = "from_a_";

        public static final String KEY_SYSTEM_MSG_LATEST_MS = "sSysMsgLatestTs";
        public static final String KEY_HOME_SYSTEM_MSG_CONSUME_MS = "sHomeConsumedSysMsgTs";
    }

    public long getSysMsgLatestTs() {
        return getLong(Key.KEY_SYSTEM_MSG_LATEST_MS, 0);
    }

    public long getHomeConsumedSysMsgTs() {
        return getLong(Key.KEY_HOME_SYSTEM_MSG_CONSUME_MS, 0);
    }

    public void markHomeSysMsgConsumed() {
        // Copies the latest timestamp only when it is newer, so the consumed mark never moves
        // back; latest 500 with consumed 300 writes 500, while latest 200 leaves 300.
        if (getSysMsgLatestTs() > getHomeConsumedSysMsgTs()) {
            putLong(Key.KEY_HOME_SYSTEM_MSG_CONSUME_MS, getSysMsgLatestTs());
        }
    }
}
