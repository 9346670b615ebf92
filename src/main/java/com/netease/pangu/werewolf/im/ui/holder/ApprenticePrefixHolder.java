/*
 * Shows the section title with the bound count in parentheses; for example, a bound 3 gives a
 * title ending in （3）.
 */
package com.netease.pangu.werewolf.im.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * Header above the apprentices; the bound value is how many there are.
 */
public class ApprenticePrefixHolder extends BaseViewHolder<Integer> {

    private TextView titleView;

    public ApprenticePrefixHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        titleView = (TextView) itemView.findViewById(R.id.im_title);
    }

    @Override
    protected void onDataBound() {
        // A null bound value is shown as 0 instead of failing on unboxing.
        int count = getData() != null ? getData() : 0;
        titleView.setText("我的徒弟（" + count + "）");
    }
}
