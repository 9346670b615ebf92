/*
 * Presents the app's own UserInfo bean through UserProfile. The account is the numeric accId as a
 * string, the avatar is the head-image URL, and gender is decoded from the sex code. The level
 * comes from the session's report cache and defaults to 1 without one.
 */
package com.netease.pangu.werewolf.k.friendrequest.profile;

import android.widget.ImageView;

import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.session.ReportCache;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.Gender;

public class UserInfoProfile implements UserProfile {
    private UserInfo info;

    private UserInfoProfile(UserInfo info) {
        this.info = info;
    }

    public static UserInfoProfile of(UserInfo info) {
        return new UserInfoProfile(info);
    }

    @Override
    public String getAccount() {
        // For example, accId 1001 gives the account "1001", which is also the key for the
        // report-cache lookup in getLevel.
        return String.valueOf(info.getAccId());
    }

    @Override
    public String getNickname() {
        return info.getNick();
    }

    @Override
    public void loadAvatar(ImageView imageView) {
        ImageLoader.load(imageView, getAvatarUrl());
    }

    private String getAvatarUrl() {
        return info.getHeadImg();
    }

    @Override
    public Gender getGender() {
        return Gender.fromCode(info.getSex());
    }

    @Override
    public int getLevel() {
        ReportCache cache = Session.currentReportCache();
        return cache == null ? 1 : cache.getGrade2(getAccount());
    }

    @Override
    public String getBirthday() {
        return info.getBirth();
    }

    @Override
    public String getIntro() {
        // The intro shown here is the user's location, not a signature.
        return info.getLocation();
    }
}
