package com.netease.pangu.werewolf.im.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.im.event.BuddyFlagEvent;
import com.netease.pangu.werewolf.im.list2.ContactViewHolder;
import com.netease.pangu.werewolf.service.bean.RelationshipInfo;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * The user's mentor. A tap posts the row's window position with the mentor, so the mentor menu
 * opens beside the row.
 */
public class MentorHolder extends BaseViewHolder<RelationshipInfo> {

    private ContactViewHolder contactHolder;

    public MentorHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        contactHolder = new ContactViewHolder(itemView);
    }

    /**
     * True opens the menu about an apprentice, false the one about the mentor.
     */
    protected boolean isApprentice() {
        return false;
    }

    @Override
    public void onItemClick(View view) {
        super.onItemClick(view);
        if (getData() == null) {
            return;
        }
        int[] loc = new int[2];
        itemView.getLocationInWindow(loc);
        WWServiceManager.addCallback(Session.currentAccountId(),
                new BuddyFlagEvent(getData(), loc[0], loc[1], itemView.getMeasuredHeight(), isApprentice()));
    }

    @Override
    protected void onDataBound() {
        RelationshipInfo info = getData();
        contactHolder.bindNick(info);
        contactHolder.bindSex(info, View.VISIBLE);
        contactHolder.bindGrade(info, View.VISIBLE);
        contactHolder.bindState(info, View.VISIBLE);
    }
}
