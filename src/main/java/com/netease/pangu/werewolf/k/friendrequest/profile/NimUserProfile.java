/*
 * Presents a NIM SDK user record through the UserProfile interface, forwarding the account, name,
 * avatar, birthday and signature to it. Gender is mapped through UserListUtil.toGender, and the
 * level comes from the session's report cache rather than from the NIM record.
 */
package com.netease.pangu.werewolf.k.friendrequest.profile;

import android.widget.ImageView;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.k.util.UserListUtil;
import com.netease.pangu.werewolf.session.ReportCache;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.game.Gender;

public class NimUserProfile implements UserProfile {
    private NimUserInfo info;

    private NimUserProfile(NimUserInfo info) {
        this.info = info;
    }

    public static NimUserProfile of(NimUserInfo info) {
        return new NimUserProfile(info);
    }

    @Override
    public String getAccount() {
        return info.getAccount();
    }

    @Override
    public String getNickname() {
        return info.getName();
    }

    @Override
    public void loadAvatar(ImageView imageView) {
        ImageLoader.load(imageView, getAvatarUrl());
    }

    private String getAvatarUrl() {
        return info.getAvatar();
    }

    @Override
    public Gender getGender() {
        return UserListUtil.toGender(info.getGenderEnum());
    }

    @Override
    public int getLevel() {
        ReportCache cache = Session.currentReportCache();
        // Without a current report cache the level defaults to 1, as in PlainUserProfile;
        // otherwise it is looked up by this account.
        return cache == null ? 1 : cache.getGrade2(getAccount());
    }

    @Override
    public String getBirthday() {
        return info.getBirthday();
    }

    @Override
    public String getIntro() {
        // The intro shown is the NIM signature.
        return info.getSignature();
    }
}
