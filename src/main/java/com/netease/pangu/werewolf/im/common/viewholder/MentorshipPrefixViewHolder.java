/*
 * Shows the bound string as the title of a header row, so one holder serves any recommendation
 * header the caller supplies.
 */
package com.netease.pangu.werewolf.im.common.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * Header line above the recommended users, such as "为你推荐的师父列表:".
 */
public class MentorshipPrefixViewHolder extends BaseViewHolder<String> {

    private TextView titleView;

    public MentorshipPrefixViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        // The title view is looked up once here, so each bind only sets its text.
        titleView = (TextView) itemView.findViewById(R.id.im_title);
    }

    @Override
    protected void onDataBound() {
        titleView.setText(getData());
    }
}
