/*
 * Shared base for mentor and apprentice requests. The constructor builds a PendingProfile for the
 * requester's account and parses the record's value into an attachment. Profile getters forward to
 * that PendingProfile, and the action label is the attachment's text.
 */
package com.netease.pangu.werewolf.im.contact.request.item;

import android.widget.ImageView;

import com.netease.pangu.werewolf.im.contact.request.RequestActionHandler;
import com.netease.pangu.werewolf.k.friendrequest.profile.PendingProfile;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.message.attachment.AttachmentParser;
import com.netease.pangu.ww.message.attachment.BaseAttachment;

public abstract class SocialRequestItem extends RequestItem {
    /**
     * One static parser is shared by every SocialRequestItem.
     */
    private static final AttachmentParser iconCache = new AttachmentParser();

    private UserProfile userApi;
    private BaseAttachment statusModel;

    SocialRequestItem(ChatRecord body, RequestActionHandler actionHandler, WerewolfGame friendService, String source) {
        super(body, actionHandler, friendService, source);
        userApi = new PendingProfile(body.getAccount());
        // getActionLabel reads text from this result without a null check.
        statusModel = iconCache.parseAttachment(body.getValue());
    }

    @Override
    public String getActionLabel() {
        return statusModel.getText();
    }

    @Override
    public String getNickname() {
        return userApi.getNickname();
    }

    @Override
    public void loadAvatar(ImageView avatarView) {
        userApi.loadAvatar(avatarView);
    }

    @Override
    public Gender getGender() {
        return userApi.getGender();
    }

    @Override
    public int getLevel() {
        return userApi.getLevel();
    }

    @Override
    public String getBirthday() {
        return userApi.getBirthday();
    }
}
