package com.netease.pangu.werewolf.im.common.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * The row shown when no user was found; the bound text says why (no result for the filters, or no
 * list yet).
 */
public class MentorshipEmptyViewHolder extends BaseViewHolder<String> {

    private TextView textView;

    public MentorshipEmptyViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        textView = (TextView) itemView.findViewById(R.id.im_hint_text);
    }

    @Override
    protected void onDataBound() {
        textView.setText(getData());
    }
}
