/*
 * Wraps a recent-conversation record together with a profile so one row can show both. The
 * message, time and unread fields come from the record and fall back to empty or zero when none is
 * bound. The nickname, avatar, intro, gender, level and birthday always come from the profile.
 * fromContact pairs the record with a PendingProfile keyed by the contact id, and create returns
 * an AttachmentRecentItem. setContact is package-private so such subclasses can bind their own
 * record and profile.
 */
package com.netease.pangu.werewolf.im.recent.item;

import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.pangu.werewolf.k.friendrequest.profile.PendingProfile;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.ww.message.attachment.BaseAttachment;

/**
 * One row of the recent conversations: the contact's profile with the conversation's last
 * message, time and unread count.
 */
public class RecentItem implements UserProfile {

    /**
     * Null in an item built by the constructor alone until setContact runs; each getter that reads
     * the record checks it for null first.
     */
    private RecentContact contact;
    /**
     * Read without a null check by all profile getters, and by getAccount when no record is bound,
     * so setContact must run before they are called.
     */
    private UserProfile profile;

    RecentItem() {
    }

    public static AttachmentRecentItem create() {
        return new AttachmentRecentItem();
    }

    public static RecentItem fromContact(RecentContact contact) {
        RecentItem item = new RecentItem();
        item.setContact(contact, new PendingProfile(contact.getContactId()));
        return item;
    }

    void setContact(RecentContact contact, UserProfile profile) {
        this.contact = contact;
        this.profile = profile;
    }

    /**
     * The text of the last message; a custom message shows its attachment's text.
     */
    public String getLastMessage() {
        if (contact == null) {
            return "";
        }
        // A BaseAttachment's text takes precedence over the content, even when the content is
        // non-empty; other attachment types fall through to the content, with null turned into an
        // empty string.
        MsgAttachment attachment = contact.getAttachment();
        if (attachment instanceof BaseAttachment) {
            return ((BaseAttachment) attachment).getText();
        }
        return contact.getContent() != null ? contact.getContent() : "";
    }

    /**
     * 0 while no conversation is bound.
     */
    public long getTime() {
        return contact != null ? contact.getTime() : 0;
    }

    public int getUnreadCount() {
        return contact != null ? contact.getUnreadCount() : 0;
    }

    @Override
    public String getAccount() {
        // The record's contact id wins over the profile's account; with fromContact both are built
        // from the same id.
        return contact != null ? contact.getContactId() : profile.getAccount();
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
    public String getIntro() {
        return profile.getIntro();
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
}
