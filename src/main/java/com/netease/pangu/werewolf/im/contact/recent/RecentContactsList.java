/*
 * Lays out the recent-contacts screen in a PullUpManager using numeric row types: 2000 for section
 * titles, 2001 for the single official row, 1 for a null placeholder, and 2002 for each ordinary
 * contact. addSystemSection clears everything and builds the fixed headers. addRecentSection then
 * replaces the type-1 entries with contacts, after pulling the non-P2P official session out of the
 * list into recentFilter. The 2001 row holds the recentFilter object itself, so it shows whatever
 * session addRecentSection last bound into it.
 */
package com.netease.pangu.werewolf.im.contact.recent;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list2.ContactAdapter;
import com.netease.pangu.werewolf.im.recent.item.AttachmentRecentItem;
import com.netease.pangu.werewolf.im.recent.item.RecentItem;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.ww.message.attachment.AttachmentCategory;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

import java.util.List;

/**
 * 盛放最近联系人的类型
 */
public class RecentContactsList extends ContactAdapter {
    /**
     * One shared item for the official row; a new official session rebinds it instead of replacing
     * it.
     */
    private AttachmentRecentItem recentFilter = RecentItem.create();

    public RecentContactsList() {
        super(ImStyle.DarkBg);
    }

    @Override
    public boolean isForPosition(int position) {
        // True only when the argument is 2002, the type that addRecentSection gives contact rows.
        return 2002 == position;
    }

    public void addSystemSection(PullUpManager helper) {
        // Clearing first keeps repeated calls from stacking duplicate headers.
        helper.clear();

        helper.addItem(2000, "系统消息");
        helper.addItem(2001, recentFilter);
        helper.addItem(2000, "好友消息");
        // A null-data placeholder after the friend title; addRecentSection removes every type-1
        // entry before it adds contacts.
        helper.addItem(1, null);

        helper.notifyDataSetChanged();
    }

    public void addRecentSection(List<RecentContact> recents, PullUpManager helper) {
        helper.removeAllByType(1);

        // 筛选官方消息并提取
        if (recents != null) {
            for (RecentContact session : recents) {
                // Skips P2P sessions and any session whose contact id differs from the official
                // category value, so only a non-P2P official session reaches the bind below.
                if (session.getSessionType() == SessionTypeEnum.P2P || !TextUtils.equals(session.getContactId(), AttachmentCategory.Official.getValue())) {
                    continue;
                }
                recentFilter.bind(session);
                // The caller's list loses this session too; the break right after stops iteration
                // before the iterator advances, so the for-each does not hit a
                // ConcurrentModificationException.
                recents.remove(session);
                break;
            }

            // If the official session was the only entry, no contact rows are added and the
            // pull-up state is not touched.
            if (!recents.isEmpty()) {
                for (RecentContact session : recents)
                    helper.addItem(2002, RecentItem.fromContact(session));

                helper.getHelper().updatePullUp(true, false);
            }
        }

        // Also runs when recents is null, so the removal of the placeholder still reaches the
        // view.
        helper.notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createEmptyViewHolder(ViewGroup parent) {
        return new PlaceholderHolder(parent, R.layout.dialog_im_recent_empty_vh);
    }
}
