/*
 * Event carrying a buddy's UserProfile with an index, a position, an int type and a checked flag,
 * all set once in the constructor.
 */
package com.netease.pangu.werewolf.im.event;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;

/**
 * Event carrying a buddy item with a checked flag
 */
public class BuddyFlagEvent extends Event2 {

    private UserProfile contactModel;
    private int position;
    private int index;
    private final int type;
    private boolean checked;

    /**
     * Index comes before position here, the reverse of the field order; the index is stored but
     * has no getter.
     */
    public BuddyFlagEvent(UserProfile contactModel, int index, int position, int type, boolean checked) {
        this.contactModel = contactModel;
        this.index = index;
        this.position = position;
        this.type = type;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public UserProfile getContactModel() {
        return contactModel;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

}
