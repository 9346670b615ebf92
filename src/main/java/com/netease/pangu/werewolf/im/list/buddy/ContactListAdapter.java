package com.netease.pangu.werewolf.im.list.buddy;

import android.view.ViewGroup;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list2.ContactAdapter;
import com.netease.pangu.werewolf.k.friendrequest.profile.NimUserProfile;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.ww.chat.kit.filter.MessageFilter;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

import java.util.Iterator;
import java.util.List;

/**
 * buddy list adapter
 */
public class ContactListAdapter extends ContactAdapter {

    private MessageFilter<NimUserInfo> filter;

    public ContactListAdapter(ImStyle style, MessageFilter<NimUserInfo> filter) {
        super(style);
        this.filter = filter;
    }

    /**
     * Handles only items of type 2, the buddy rows.
     */
    @Override
    public boolean isForPosition(int position) {
        return 2 == position;
    }

    /**
     * Clears every item and shows only the loading row until bindContacts is called.
     */
    public void showEmpty(PullUpManager adapterManager) {
        adapterManager.clear();
        // add loading item
        adapterManager.addItem(1, null);

        adapterManager.notifyDataSetChanged();
    }

    /**
     * update buddy list data,note that local buddy needs to be filter
     *
     * @param buddies value set
     */
    public void bindContacts(List<NimUserInfo> buddies, PullUpManager adapterManager) {
        // remove loading view holder, and the buddies of an earlier bind (the observer hands the
        // friends again on each login)
        adapterManager.removeAllByType(1);
        adapterManager.removeAllByType(2);
        // Filtering removes entries from the caller's list in place, so the list must be mutable.
        if (filter != null && buddies != null) {
            Iterator<NimUserInfo> iterator = buddies.iterator();
            while (iterator.hasNext()) {
                if (!filter.accept(iterator.next())) {
                    iterator.remove();
                }
            }
        }
        // With a null list nothing is added and the load-more state stays as it was; only the
        // change notice is sent.
        if (buddies != null) {
            if (!buddies.isEmpty()) {
                // The loading row is removed before the rows are added, then the pull-up state is
                // updated once they are in.
                adapterManager.getHelper().removeLoadingRow();
                for (NimUserInfo buddy : buddies) {
                    // add buddies
                    adapterManager.addItem(2, NimUserProfile.of(buddy));
                }
                adapterManager.getHelper().updatePullUp(true, false);
            } else {
                adapterManager.getHelper().reset();

            }
        }
        adapterManager.notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createEmptyViewHolder(ViewGroup parent) {
        return new PlaceholderHolder(parent, R.layout.dialog_im_contact_empty_vh);
    }
}
