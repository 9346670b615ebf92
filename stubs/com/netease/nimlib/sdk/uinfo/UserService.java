/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

/**
 * IM profiles. An account is known once it has logged in or been named by a message, request or
 * notification; its profile fields are empty until the account sets them with updateUserInfo.
 */
public interface UserService {
    /** profile of a known account, else null */
    NimUserInfo getUserInfo(String account);

    /** profiles of the known accounts among the given ones */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** sets fields of my account's profile */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
