/*
 * Shows one buddy row, with dark and light layouts chosen through the static factories. Binding
 * fills nick, avatar, sex, grade and state through a shared ContactViewHolder, then caches the
 * account's login status and shows the follow button only while that status reports preparing. A
 * row click posts a BuddyStateEvent with the row's window position and height, and a follow click
 * posts a UserIdEvent built from the cached status; both go through WWServiceManager.addCallback
 * keyed by the current session account.
 */
package com.netease.pangu.werewolf.im.list.buddy;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.im.event.BuddyStateEvent;
import com.netease.pangu.werewolf.im.event.UserIdEvent;
import com.netease.pangu.werewolf.im.list2.ContactViewHolder;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.im.LoginController;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.ww.e.b.event.status.UserStatus;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * show normal buddy
 */
public class BuddyViewHolder extends BaseViewHolder<UserProfile> {

    private ContactViewHolder contactHolder;

    private View followView;

    /**
     * Set in onDataBound and read by onViewClicked, so it reflects the last bound profile and is
     * null before the first bind.
     */
    private UserStatus status;

    public static BuddyViewHolder createDark(ViewGroup parent) {
        return new BuddyViewHolder(parent, R.layout.dialog_im_vh_contact_buddy_dark);
    }

    public static BuddyViewHolder createLight(ViewGroup parent) {
        return new BuddyViewHolder(parent, R.layout.dialog_im_vh_contact_buddy_light);
    }

    private BuddyViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);

        contactHolder = new ContactViewHolder(itemView);
        followView = itemView.findViewById(R.id.im_follow);
        followView.setTag("IMContactBuddyVH_sTypeFollow");

        setClickListeners(new View[] { followView });
    }

    private void openContactPage(int x, int y, int height) {
        WWServiceManager.addCallback(Session.currentAccountId(),
                new BuddyStateEvent(getData(), x, y, height));
    }

    @Override
    public void onItemClick(View view) {
        super.onItemClick(view);
        // 发送条目在窗口中的位置
        int[] loc = new int[2];
        itemView.getLocationInWindow(loc);
        // x becomes the event's index, y its position and the height its type, matching
        // BuddyStateEvent's constructor order.
        openContactPage(loc[0], loc[1], itemView.getMeasuredHeight());
    }

    @Override
    public boolean onViewClicked(View view) {
        if (getData() == null) {
            return false;
        }
        switch (view.getId()) {
            case R.id.im_follow:
                // Without a bound status or with a zero update time the click is reported
                // unhandled and super is skipped.
                if (status == null || status.getUpdateTime() == 0) {
                    return false;
                }
                // 关注操作
                WWServiceManager.addCallback(Session.currentAccountId(), new UserIdEvent(status.getUpdateTime()));
                break;
            default:
                break;
        }
        return super.onViewClicked(view);
    }

    @Override
    protected void onDataBound() {
        UserProfile profile = getData();

        contactHolder.bindNick(profile);
        contactHolder.bindSex(profile, View.VISIBLE);
        contactHolder.bindGrade(profile, View.VISIBLE);
        contactHolder.bindState(profile, View.VISIBLE);

        status = LoginController.getStatus(profile.getAccount());

        followView.setVisibility(status.isPreparing() ? View.VISIBLE : View.GONE);
    }

}
