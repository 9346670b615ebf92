/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

/**
 * Full IM profile of an account; a snapshot taken when it was queried.
 */
public interface NimUserInfo extends UserInfo {
    String getBirthday();

    /** never null; UNKNOWN until set */
    GenderEnum getGenderEnum();

    String getSignature();
}
