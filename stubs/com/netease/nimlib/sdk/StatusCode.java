/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk;

/**
 * Login state of this client.
 */
public enum StatusCode {
    /** nobody logged in on this client */
    UNLOGIN,
    LOGINED,
    /** the last login gave a token that does not match the account's */
    PWD_ERROR;

    public boolean shouldReLogin() {
        return this == UNLOGIN;
    }

    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
