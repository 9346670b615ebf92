/*
 * Renders one recent-conversation row. The constructor inflates the row layout, wraps it in a
 * ContactViewHolder for the nickname, grade, sex and subtitle, and finds the unread badge and time
 * views. Each time data is bound, onDataBound fills all of them from the RecentItem.
 * RecentOfficialHolder and RecentSystemHolder call super.onDataBound first and then add a
 * bindState call of their own.
 */
package com.netease.pangu.werewolf.im.contact.recent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list2.ContactViewHolder;
import com.netease.pangu.werewolf.im.recent.item.RecentItem;
import com.netease.pangu.werewolf.im.LoginController;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.k.util.UserListUtil;
import com.netease.pangu.ww.e.b.event.status.UserStatus;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

import im.yixin.util.DateUtils;

public class RecentBuddyHolder extends BaseViewHolder<RecentItem> {
    ContactViewHolder avatarView;
    private TextView unreadView;
    private TextView timeView;
    private UserStatus unreadSession;

    public RecentBuddyHolder(ViewGroup vg) {
        super(vg, R.layout.dialog_im_vh_recent_buddy);
        avatarView = new ContactViewHolder(itemView);
        unreadView = (TextView) itemView.findViewById(R.id.im_unread);
        timeView = (TextView) itemView.findViewById(R.id.im_time);
        // Registers the avatar view id with the base holder as a click target.
        setClickListenersById(new int[]{R.id.dialog_im_avatar});
    }

    @Override
    public boolean onViewClicked(View view) {
        UserProfile user = getData();
        // A click is forwarded to the base handler only while data is bound; with no data it
        // returns false without forwarding.
        return user != null && super.onViewClicked(view);
    }

    @Override
    protected void onDataBound() {
        RecentItem item = getData();
        avatarView.bindNick(item);
        avatarView.bindGrade(item, View.GONE);
        avatarView.bindSex(item, View.GONE);
        avatarView.bindSubtitle(item.getLastMessage());

        unreadView.setText(UserListUtil.formatBadgeCount(item.getUnreadCount()));
        // A zero count hides the badge with INVISIBLE rather than GONE, so the badge keeps its
        // layout space.
        unreadView.setVisibility(item.getUnreadCount() == 0 ? View.INVISIBLE : View.VISIBLE);

        timeView.setText(DateUtils.formatRelativeTime(item.getTime(), DateUtils.DateStyle.SHORT));
        // A time of 0 means no timestamp: the formatted text is still set but not shown.
        timeView.setVisibility(item.getTime() != 0 ? View.VISIBLE : View.INVISIBLE);

        // Looks up the account's status again on every bind.
        unreadSession = LoginController.getStatus(item.getAccount());
    }
}
