/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Snapshot of an account's profile.
 */
final class NimUserInfoImpl implements NimUserInfo {

    private final String account;
    private final String name;
    private final String avatar;
    private final String birthday;
    private final GenderEnum gender;
    private final String signature;

    NimUserInfoImpl(Account a) {
        this.account = a.id;
        this.name = a.name;
        this.avatar = a.avatar;
        this.birthday = a.birthday;
        this.gender = a.gender;
        this.signature = a.signature;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public GenderEnum getGenderEnum() {
        return gender;
    }

    @Override
    public String getSignature() {
        return signature;
    }
}
