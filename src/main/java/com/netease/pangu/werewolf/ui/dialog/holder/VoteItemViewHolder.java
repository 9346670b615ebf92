/*
 * Recycler row that passes a vote item and its list of related items, carried together as a Pair,
 * to a VoteItemView.
 */
package com.netease.pangu.werewolf.ui.dialog.holder;

import android.support.v4.util.Pair;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.vote.VoteItemView;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

import java.util.List;

public class VoteItemViewHolder extends BaseViewHolder<Pair<VoteItemView.VoteItem, List<VoteItemView.VoteItem>>> {

    private VoteItemView voteItemView;

    public VoteItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.layout_vote_item);

        voteItemView = (VoteItemView) itemView.findViewById(R.id.view_vote_item);
    }

    @Override
    protected void onDataBound() {
        Pair<VoteItemView.VoteItem, List<VoteItemView.VoteItem>> data = getData();
        // Null data leaves the view showing its earlier content. Otherwise first and second are
        // passed on as they are, even when either is null.
        if (data != null) {
            voteItemView.setData(data.first, data.second);
        }

    }
}
