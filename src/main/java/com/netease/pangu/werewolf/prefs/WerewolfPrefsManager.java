/*
 * Opens a per-user database through LifecycleStore and hands out the stores built on it. The
 * preferences table backs OneTimeGuidePrefs and UserPrefs, the im table backs ImPrefs and
 * GradePrefs, and the record table backs the ChatRecordDao. Settings wrappers are created on first
 * request and invalidated when the store closes.
 */
package com.netease.pangu.werewolf.prefs;

import android.content.Context;

import com.netease.pangu.ww.cache.store.base.LifecycleStore;
import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;
import com.netease.pangu.ww.chat.kit.notice.ChatRecordDao;

public class WerewolfPrefsManager extends LifecycleStore {

    private final SettingsBackend prefsStore;
    private final SettingsBackend imStore;
    private final ChatRecordDao msgStore;
    private OneTimeGuidePrefs oneTimePrefs;
    private UserPrefs userPrefs;
    private ImPrefs imPrefs;
    private GradePrefs gradePrefs;

    public WerewolfPrefsManager(Context context, String uid, boolean desensitized) {
        super(context, desensitized, new WerewolfDbSchema(), uid, "preferences.db");
        // The client field is expected to be opened by the superclass constructor before these
        // stores wrap it.
        this.prefsStore = new WerewolfDbSchema.SqlKeyValueStore(client, WerewolfDbSchema.getPreferencesTable());
        this.imStore = new WerewolfDbSchema.SqlKeyValueStore(client, WerewolfDbSchema.getImTable());
        this.msgStore = new WerewolfDbSchema.ExMsgStore(client, WerewolfDbSchema.getImExMsgTable());

    }

    public OneTimeGuidePrefs getOneTimePrefs() {
        // Created on the first call and reused afterwards; the other three settings getters follow
        // the same pattern.
        if (oneTimePrefs == null) {
            oneTimePrefs = new OneTimeGuidePrefs(prefsStore);
        }
        return oneTimePrefs;
    }

    public UserPrefs getUserPrefs() {
        if (userPrefs == null) {
            userPrefs = new UserPrefs(prefsStore);
        }
        return userPrefs;
    }

    public ImPrefs getImPrefs() {
        if (imPrefs == null) {
            imPrefs = new ImPrefs(imStore);
        }
        return imPrefs;
    }

    public GradePrefs getGradePrefs() {
        if (gradePrefs == null) {
            // Uses imStore, the same table as ImPrefs; the two differ only in the namespace each
            // passes to its base class.
            gradePrefs = new GradePrefs(imStore);
        }
        return gradePrefs;
    }

    public ChatRecordDao getMsgStore() {
        return msgStore;
    }

    @Override
    protected void onClose() {
        if (oneTimePrefs != null) {
            oneTimePrefs.invalidate();
        }
        if (userPrefs != null) {
            userPrefs.invalidate();
        }
        if (imPrefs != null) {
            imPrefs.invalidate();
        }
        if (gradePrefs != null) {
            gradePrefs.invalidate();
        }
    }

}
