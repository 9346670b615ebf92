/*
 * A common view of a user, implemented over NIM info, the app's UserInfo, an account-only
 * placeholder, a pending fetch and the system sender.
 */
package com.netease.pangu.werewolf.k.friendrequest.profile;

import android.widget.ImageView;

import com.netease.pangu.werewolf.service.game.Gender;

public interface UserProfile {
    String getAccount();

    String getNickname();

    void loadAvatar(ImageView imageView);

    String getIntro();

    Gender getGender();

    public int getLevel();

    String getBirthday();
}
