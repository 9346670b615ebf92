/*
 * Event pairing a UserInfo with the ContactItem it belongs to, both set in the constructor.
 */
package com.netease.pangu.werewolf.im.event;

import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;

/**
 * 用户信息Event
 */
public class UserInfoEvent extends Event2 {

    private UserInfo userInfo;
    private ContactItem contact;

    public UserInfoEvent(UserInfo userInfo, ContactItem contact) {
        this.userInfo = userInfo;
        this.contact = contact;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ContactItem getContact() {
        return contact;
    }

    @Override
    public String typeName() {
        // Appends the account to the base type name, so events for different accounts get
        // different names; a null userInfo makes this throw NullPointerException.
        return super.typeName() + userInfo.getAccount();
    }
}
