/*
 * Event bundling a ContactItem with the PlatformType held as buddy and the ShareTarget held as
 * extra, all set in the constructor and read back through getters; the platform and share target
 * are final, and the contact has no setter.
 */
package com.netease.pangu.werewolf.im.event;

import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ShareTarget;

/**
 * 联系人绑定 Event
 */

public class ContactBindEvent extends Event2{

    private final PlatformType buddy;
    private final ShareTarget extra;
    private ContactItem contact;

    public ContactBindEvent(ContactItem contact, PlatformType buddy, ShareTarget extra) {
        this.contact = contact;
        this.buddy = buddy;
        this.extra = extra;
    }

    public PlatformType getBuddy() {
        return buddy;
    }

    public ShareTarget getExtra() {
        return extra;
    }

    public ContactItem getContact() {
        return contact;
    }
}
