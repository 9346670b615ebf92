/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.uinfo.constant;

/**
 * Fields of my IM profile that UserService.updateUserInfo can set. GENDER takes a GenderEnum or its
 * int value; the others take a String.
 */
public enum UserInfoFieldEnum {
    Name,
    AVATAR,
    SIGNATURE,
    GENDER,
    BIRTHDAY
}
