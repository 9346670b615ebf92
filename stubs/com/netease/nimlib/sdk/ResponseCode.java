/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk;

/**
 * Result codes handed to RequestCallback.onFailed / RequestCallbackWrapper.onResult.
 */
public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** wrong token for the account */
    public static final int RES_EPASSWORD = 302;
    /** no such object (friend request, friend, account) */
    public static final int RES_ENONEXIST = 404;
    /** bad parameter */
    public static final int RES_EPARAM = 414;
    /** local failure: not logged in, or an exception */
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
