package com.netease.pangu.werewolf.im.recent.item;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.pangu.werewolf.k.friendrequest.profile.SystemProfile;

/**
 * The official (system) conversation row: the system sender's profile, rebound to the official
 * conversation whenever the recent list is rebuilt.
 */
public class AttachmentRecentItem extends RecentItem {

    AttachmentRecentItem() {
        setContact(null, SystemProfile.getInstance());
    }

    public void bind(RecentContact contact) {
        setContact(contact, SystemProfile.getInstance());
    }
}
