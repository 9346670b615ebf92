package com.netease.pangu.werewolf.startup.task;

import android.content.Context;

import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.session.SessionModule;
import com.netease.pangu.werewolf.storage.StorageFactory;

/**
 * Opens the logged-in user's own preferences database (a WerewolfPrefsManager in a folder named
 * after the account id) for the length of the session.
 */
public class RoomTask implements SessionModule<WerewolfPrefsManager> {

    private final StorageFactory roomController = new StorageFactory();

    @Override
    public void start(Context context, UserInfo bean) {
        roomController.open(context, String.valueOf(bean.getAccId()));
    }

    @Override
    public void updateUser(UserInfo bean) {
    }

    @Override
    public void stop() {
        roomController.close();
    }

    public StorageFactory getRoomController() {
        return roomController;
    }
}
