package com.netease.pangu.werewolf.im.list.status;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.session.ui.ChatLauncher;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * The "new requests" entry at the top of the contacts: the bound value is the number of unread
 * requests, and a tap opens the request list.
 */
public class ManagerViewHolder extends BaseViewHolder<Integer> {

    private TextView unreadView;

    public ManagerViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_im_vh_manager);
        unreadView = (TextView) itemView.findViewById(R.id.im_unread);
    }

    @Override
    public void onItemClick(View view) {
        super.onItemClick(view);
        ChatLauncher.startApply(getContext());
    }

    @Override
    protected void onDataBound() {
        int unread = getData() != null ? getData() : 0;
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}
