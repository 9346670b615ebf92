package com.netease.pangu.werewolf.startup.task;

import android.content.Context;

import com.netease.pangu.werewolf.UserManager;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.session.SessionModule;

/**
 * Asks the game server for its common config when the session starts; the answer is kept by
 * UserManager for the home screen's mentorship tips and the graduation list.
 */
public class HomeTask implements SessionModule<UserManager> {

    @Override
    public void start(Context context, UserInfo bean) {
        new AccountService(context).fetchConfig(new AccountService.ConfigListener() {
            @Override
            public void onConfig(String config) {
                UserManager.getInstance().setConfig(config);
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void updateUser(UserInfo bean) {
    }

    @Override
    public void stop() {
    }
}
