package com.netease.pangu.werewolf.im.provider.invite;

import android.util.Pair;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.im.list2.ContactAdapter;
import com.netease.pangu.werewolf.k.friendrequest.profile.NimUserProfile;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;

import java.util.List;

/**
 * Rows of the room-invite list: the share row for inviting from outside the game, then the friends
 * who can be invited to the room, each with an invite button.
 */
public class UserProvider extends ContactAdapter {

    private final ContactItem room;

    public UserProvider(ContactItem room) {
        super(ImStyle.DarkBg);
        this.room = room;
    }

    /**
     * Only the friend rows count as list items.
     */
    @Override
    public boolean isForPosition(int type) {
        return type == 8;
    }

    /**
     * Shows only the loading row until bindContacts is called.
     */
    public void bindAdapter(PullUpManager adapter) {
        adapter.clear();
        adapter.addItem(1, null);
        adapter.notifyDataSetChanged();
    }

    /**
     * @param friends the friends to list, already filtered and sorted; null or empty shows a hint
     */
    public void bindContacts(List<NimUserInfo> friends, PullUpManager adapter) {
        adapter.clear();
        adapter.addItem(9, room);
        adapter.addItem(10, "在线好友");
        if (friends == null || friends.isEmpty()) {
            adapter.addItem(3000, "暂无可邀请的在线好友");
        } else {
            for (NimUserInfo friend : friends) {
                adapter.addItem(8, new Pair<UserProfile, ContactItem>(NimUserProfile.of(friend), room));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createEmptyViewHolder(ViewGroup parent) {
        return new PlaceholderHolder(parent, R.layout.dialog_im_contact_empty_vh);
    }
}
