package com.netease.pangu.werewolf.im.list.status;

import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;

/**
 * The request row of the team and game message lists: the same request row in a compact layout,
 * where the requester in the current game is named by seat ("3号玩家").
 */
public class StatusHeaderViewHolder extends BuddyFilterViewHolder {

    public StatusHeaderViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_im_vh_request_status);
    }
}
