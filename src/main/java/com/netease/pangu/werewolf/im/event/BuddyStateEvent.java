/*
 * Event posting a clicked buddy's UserProfile with three ints; BuddyViewHolder fills index with
 * the row's window x, position with its window y and type with its measured height, so a row at
 * (0, 240) of height 96 gives index 0, position 240, type 96.
 */
package com.netease.pangu.werewolf.im.event;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;

/**
 * Event posted when a buddy item is clicked
 */
public class BuddyStateEvent extends Event2 {

    private UserProfile contactModel;
    private int position;
    private int index;
    private final int type;

    public BuddyStateEvent(UserProfile contactModel, int index, int position, int type) {
        this.contactModel = contactModel;
        this.index = index;
        this.position = position;
        this.type = type;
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
