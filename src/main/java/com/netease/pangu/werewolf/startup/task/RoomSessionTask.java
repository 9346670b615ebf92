package com.netease.pangu.werewolf.startup.task;

import android.content.Context;

import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.SessionModule;

/**
 * Runs the session's mentorship manager. MentorManager.init takes the current game service, so it
 * runs on the first user update, which the game service sends once it has authenticated the user
 * (SessionManager.refreshSession); the manager unregisters when the session stops.
 */
public class RoomSessionTask implements SessionModule<MentorManager> {

    private final MentorManager roomSessionTask = new MentorManager();
    private boolean registered;

    @Override
    public void start(Context context, UserInfo bean) {
        registered = false;
    }

    @Override
    public void updateUser(UserInfo bean) {
        if (!registered) {
            registered = true;
            roomSessionTask.init();
        }
    }

    @Override
    public void stop() {
        if (registered) {
            registered = false;
            roomSessionTask.unregister();
        }
    }

    public MentorManager getRoomSessionTask() {
        return roomSessionTask;
    }
}
