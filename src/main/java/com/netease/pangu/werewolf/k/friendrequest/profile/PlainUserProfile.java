/*
 * A fallback profile built from an account alone. The account doubles as the nickname, and the
 * other fields return fixed defaults: male, level 1, an empty birthday and no intro.
 */
package com.netease.pangu.werewolf.k.friendrequest.profile;

import android.widget.ImageView;

import com.netease.pangu.werewolf.service.game.Gender;

public class PlainUserProfile implements UserProfile {
    private String account;

    public PlainUserProfile(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getNickname() {
        return account;
    }

    @Override
    public void loadAvatar(ImageView imageView) {
    }

    @Override
    public Gender getGender() {
        return Gender.Male;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public String getBirthday() {
        return "";
    }

    @Override
    public String getIntro() {
        return null;
    }
}
