/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

/**
 * Login and logout of this client. The account logged in is "my account" for every other service.
 * An account is created by its first login, which fixes its token; later logins must give the same
 * token (else code 302). Logging in delivers what was sent to the account while it was not logged in
 * (messages, friend requests, custom notifications, receipts) to the registered observers.
 */
public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
