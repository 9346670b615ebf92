/*
 * A profile for system messages, served as one lazily created shared instance. Its account is the
 * Official attachment category value, its nickname is a fixed display string and its avatar is a
 * bundled drawable. The remaining fields return the same defaults as PlainUserProfile.
 */
package com.netease.pangu.werewolf.k.friendrequest.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.ww.message.attachment.AttachmentCategory;

public class SystemProfile implements UserProfile {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserProfile instance;

    public static UserProfile getInstance() {
        if (instance == null) {
            instance = new SystemProfile();
        }

        return instance;
    }

    private SystemProfile() {
    }

    @Override
    public String getAccount() {
        return AttachmentCategory.Official.getValue();
    }

    @Override
    public String getNickname() {
        return "系统消息";
    }

    @Override
    public void loadAvatar(ImageView imageView) {
        // Resolves the bundled drawable with the view's own context, so callers pass nothing but
        // the view.
        Context context = imageView.getContext();
        Drawable image = ContextCompat.getDrawable(context, R.drawable.im_chat_icon_sysytem_message);
        imageView.setImageDrawable(image);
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
