package com.netease.pangu.werewolf.im.list.status;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * Section header above the online friends; the bound value is how many of them there are.
 */
public class OnlineViewHolder extends BaseViewHolder<Integer> {

    private TextView titleView;

    public OnlineViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_im_vh_status_section);
        titleView = (TextView) itemView.findViewById(R.id.im_title);
    }

    @Override
    protected void onDataBound() {
        int count = getData() != null ? getData() : 0;
        titleView.setText("在线好友（" + count + "）");
    }
}
