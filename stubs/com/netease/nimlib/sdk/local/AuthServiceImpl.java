/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.event.model.Event;

public final class AuthServiceImpl implements AuthService {

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || !info.valid()) {
            return LocalFuture.failure(ResponseCode.RES_EPARAM);
        }
        synchronized (ImServer.LOCK) {
            ImClient client = ImClient.get();
            Account account = ImServer.obtain(info.getAccount());
            if (account.token == null) {
                account.token = info.getToken();
            } else if (!account.token.equals(info.getToken())) {
                client.loginRejected();
                return LocalFuture.failure(ResponseCode.RES_EPASSWORD);
            }
            client.loggedIn(account.id);
            return LocalFuture.success(info);
        }
    }

    @Override
    public void logout() {
        synchronized (ImServer.LOCK) {
            // the server tells the account's subscribers it went offline (an online-state event
            // with no data of the app's)
            Account me = ImClient.get().me();
            if (me != null) {
                EventServiceImpl.publish(me, new Event(EventServiceImpl.ONLINE_STATE, null));
            }
            ImClient.get().loggedOut();
        }
    }
}
