/*
 * Recent row for the official account. A click runs the base click handling and then opens the
 * official chat for the Official category. Binding runs the full base row binding and then calls
 * bindState with View.GONE.
 */
package com.netease.pangu.werewolf.im.contact.recent;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.im.session.ui.ChatLauncher;
import com.netease.pangu.ww.message.attachment.AttachmentCategory;

public class RecentOfficialHolder extends RecentBuddyHolder {
    public RecentOfficialHolder(ViewGroup vg) {
        super(vg);
    }

    @Override
    public void onItemClick(View view) {
        super.onItemClick(view);
        ChatLauncher.startOfficial(getContext(), AttachmentCategory.Official);
    }

    @Override
    protected void onDataBound() {
        super.onDataBound();
        avatarView.bindState(getData(), View.GONE);
    }
}
