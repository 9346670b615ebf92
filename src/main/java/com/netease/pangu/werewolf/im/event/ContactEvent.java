/*
 * Event wrapping a single ContactItem that is fixed at construction and handed to listeners
 * through getContact.
 */
package com.netease.pangu.werewolf.im.event;

import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.service.event.Event2;

/**
 * 联系人event
 */

public class ContactEvent extends Event2 {

    private final ContactItem contact;

    public ContactEvent(ContactItem contact) {
        this.contact = contact;
    }

    public ContactItem getContact() {
        return contact;
    }

}
