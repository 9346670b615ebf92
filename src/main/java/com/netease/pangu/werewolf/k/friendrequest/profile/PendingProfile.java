/*
 * Stands in for a user whose NIM info is still being fetched. It starts with a PlainUserProfile
 * for the account and asks the current IM client's contact store for the user info. When the fetch
 * succeeds with code 200, the delegate is swapped for a NimUserProfile. Every getter forwards to
 * whichever delegate is current, so results change from account-only placeholders to NIM data
 * after the callback runs.
 */
package com.netease.pangu.werewolf.k.friendrequest.profile;

import android.widget.ImageView;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.chat.kit.ChatKit;

public class PendingProfile implements UserProfile {
    /**
     * This field is never null and is replaced at most once, from the fetch callback.
     */
    private UserProfile profile;

    public PendingProfile(String account) {
        // Serves the bare account until the NIM user info has been fetched
        profile = new PlainUserProfile(account);
        ChatKit imClient = Session.currentImClient();
        // With no IM client the fetch is skipped and the plain profile stays for good.
        if (imClient != null) {
            imClient.getContactStore().fetchUserInfo(profile.getAccount(), new RequestCallbackWrapper<NimUserInfo>() {
                @Override
                public void onResult(int code, NimUserInfo result, Throwable exception) {
                    onProfileLoaded(code, result, exception);
                }

                public void onProfileLoaded(int code, NimUserInfo result, Throwable exception) {
                    // A failed code or a null result keeps the plain profile in place.
                    if (code == 200 && result != null) {
                        profile = NimUserProfile.of(result);
                    }
                }
            });
        }
    }

    @Override
    public String getAccount() {
        return profile.getAccount();
    }

    @Override
    public String getNickname() {
        return profile.getNickname();
    }

    @Override
    public void loadAvatar(ImageView imageView) {
        profile.loadAvatar(imageView);
    }

    @Override
    public Gender getGender() {
        return profile.getGender();
    }

    @Override
    public int getLevel() {
        return profile.getLevel();
    }

    @Override
    public String getBirthday() {
        return profile.getBirthday();
    }

    /**
     * Forwards to the current delegate, so it reflects the NIM info once loaded.
     */
    @Override
    public String getIntro() {
        return profile.getIntro();
    }
}
