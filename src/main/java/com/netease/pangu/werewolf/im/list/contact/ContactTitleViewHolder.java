package com.netease.pangu.werewolf.im.list.contact;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * Section title in the invite list; the bound string is shown as is.
 */
public class ContactTitleViewHolder extends BaseViewHolder<String> {

    private TextView titleView;

    public ContactTitleViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_im_vh_recent_span);
        titleView = (TextView) itemView.findViewById(R.id.im_title);
    }

    @Override
    protected void onDataBound() {
        titleView.setText(getData());
    }
}
