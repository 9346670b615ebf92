/*
 * Turns taps on the three share buttons into a ContactBindEvent for the bound room, queued under
 * the current account through the service manager; the holder shares nothing itself. Each button
 * maps to a platform and target pair, and QQ uses the session target just as WeChat friends does.
 */
package com.netease.pangu.werewolf.im.list.contact;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.im.event.ContactBindEvent;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ShareTarget;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * Row of the invite list that invites people from outside the game: each button shares the room
 * (the bound ContactItem) to WeChat friends, the WeChat timeline or QQ.
 */
public class ContactBindViewHolder extends BaseViewHolder<ContactItem> {

    public ContactBindViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_im_vh_contact_share);
        setClickListenersById(R.id.im_share_wechat, R.id.im_share_timeline, R.id.im_share_qq);
    }

    @Override
    public boolean onViewClicked(View view) {
        // With no room bound there is nothing to share, so the click is reported as not handled.
        if (getData() == null) {
            return false;
        }
        switch (view.getId()) {
            case R.id.im_share_wechat:
                share(PlatformType.WECHAT, ShareTarget.SESSION);
                return true;
            case R.id.im_share_timeline:
                share(PlatformType.WECHAT, ShareTarget.TIMELINE);
                return true;
            case R.id.im_share_qq:
                share(PlatformType.QQ, ShareTarget.SESSION);
                return true;
            default:
                return super.onViewClicked(view);
        }
    }

    private void share(PlatformType platform, ShareTarget target) {
        // The event is built from getData at click time, so it always carries the room currently
        // bound to this holder.
        WWServiceManager.addCallback(Session.currentAccountId(), new ContactBindEvent(getData(), platform, target));
    }

    @Override
    protected void onDataBound() {
        // the buttons carry no per-room text
    }
}
