package com.netease.pangu.werewolf;

import android.text.TextUtils;

import com.netease.pangu.werewolf.service.bean.TeacherConfig;
import com.netease.pangu.werewolf.storage.AppStorage;

/**
 * Holds the mentorship limits of the server's common config (/conf/common): the score a player
 * needs to take apprentices, the most apprentices and the weekly coin limit. The last config is
 * kept in the app's settings; until one has been received the TeacherConfig defaults apply.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    private TeacherConfig user;

    public TeacherConfig getUser() {
        if (user == null) {
            String config = AppStorage.getInstance() != null
                    ? AppStorage.getInstance().getSettingsStorage().getUniversalConf() : null;
            user = TextUtils.isEmpty(config) ? new TeacherConfig() : TeacherConfig.parse(config);
        }
        return user;
    }

    public void setConfig(String config) {
        if (AppStorage.getInstance() != null) {
            AppStorage.getInstance().getSettingsStorage().setUniversalConf(config);
        }
        user = TeacherConfig.parse(config);
    }
}
