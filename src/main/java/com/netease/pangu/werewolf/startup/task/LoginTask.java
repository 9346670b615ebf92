package com.netease.pangu.werewolf.startup.task;

import android.content.Context;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.werewolf.im.WerewolfChatKit;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.session.SessionModule;

/**
 * Logs the session's user in to the IM service: the IM account is the game account id and the
 * token is the one the game server gave with the user. The client logs out when the session stops.
 */
public class LoginTask implements SessionModule<ChatKit> {

    private ChatKit loginController;

    @Override
    public void start(Context context, UserInfo bean) {
        loginController = createLoginController();
        if (loginController != null) {
            loginController.init(context, String.valueOf(bean.getAccId()), bean.getToken());
            loginController.login2();
        }
    }

    @Override
    public void updateUser(UserInfo bean) {
    }

    @Override
    public void stop() {
        if (loginController != null) {
            loginController.logout2();
            loginController = null;
        }
    }

    /**
     * The app's concrete IM client.
     */
    protected ChatKit createLoginController() {
        return new WerewolfChatKit();
    }

    public ChatKit getLoginController() {
        return loginController;
    }
}
