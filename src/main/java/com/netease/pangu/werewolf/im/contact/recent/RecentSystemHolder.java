/*
 * Recent row that opens a one-to-one chat with the bound account when clicked, and calls bindState
 * with View.VISIBLE after the base row binding.
 */
package com.netease.pangu.werewolf.im.contact.recent;

import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.im.session.ui.ChatLauncher;

public class RecentSystemHolder extends RecentBuddyHolder {
    public RecentSystemHolder(ViewGroup vg) {
        super(vg);
    }

    @Override
    public void onItemClick(View view) {
        super.onItemClick(view);
        // getData() is dereferenced without a null check, so a click needs bound data.
        ChatLauncher.startP2P(getContext(), getData().getAccount());
    }

    @Override
    protected void onDataBound() {
        super.onDataBound();
        avatarView.bindState(getData(), View.VISIBLE);
    }
}
