/*
 * Section header row that shows its bound String in the im_title view, such as the titles that
 * RecentContactsList adds with type 2000.
 */
package com.netease.pangu.werewolf.im.contact.recent;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

public class RecentTitleHolder extends BaseViewHolder<String> {
    private TextView titleView;

    public RecentTitleHolder(ViewGroup vg) {
        super(vg, R.layout.dialog_im_vh_recent_span);
        titleView = (TextView) itemView.findViewById(R.id.im_title);
    }

    @Override
    protected void onDataBound() {
        titleView.setText(getData());
    }
}
