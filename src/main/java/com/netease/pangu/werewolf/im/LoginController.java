package com.netease.pangu.werewolf.im;

import com.netease.pangu.ww.e.b.event.status.UserStatus;
import com.netease.pangu.ww.e.b.event.status.UserStatusStore;

/**
 * Online status of IM accounts as the status store holds it; an account with no status reads as
 * offline.
 */
public class LoginController {

    public static UserStatus getStatus(String account) {
        UserStatus status = UserStatusStore.getStatus(account);
        return status != null ? status : UserStatus.getOffline();
    }

    public static String getStatusText(String account) {
        return getStatus(account).getStatusText();
    }

    public static boolean isOnline(String account) {
        return getStatus(account).getStatusCode() != UserStatus.getOffline().getStatusCode();
    }
}
