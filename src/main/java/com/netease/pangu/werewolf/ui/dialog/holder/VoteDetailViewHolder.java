/*
 * Recycler row that shows one vote result: a title, a subtitle and a nested list of that result's
 * votes. The constructor sets up the nested list once. Each bind pushes the result's votes into
 * the same VoteListAdapter instead of building a new list.
 */
package com.netease.pangu.werewolf.ui.dialog.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.dialog.MultiVoteResultDialog;
import com.netease.pangu.werewolf.dialog.VoteListAdapter;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

public class VoteDetailViewHolder extends BaseViewHolder<MultiVoteResultDialog.VoteResult> {

    private RecyclerView list;
    private TextView descText;
    private TextView titleText;

    /**
     * Kept so that onDataBound can replace the items. The RecyclerView holds the MultiTypeAdapter
     * that wraps this adapter.
     */
    private VoteListAdapter adapter;

    public VoteDetailViewHolder(ViewGroup parent) {
        super(parent, R.layout.layout_vote_detail);


        adapter = new VoteListAdapter();
        list = (RecyclerView) itemView.findViewById(R.id.rv_detail);
        descText = (TextView) itemView.findViewById(R.id.tv_desc);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);

        // With nested scrolling turned off, the inner list moves with the outer scrolling
        // container instead of scrolling by itself.
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new MultiTypeAdapter(adapter));
    }

    @Override
    protected void onDataBound() {

        MultiVoteResultDialog.VoteResult data = getData();
        // A null result leaves the previous title, subtitle and votes on screen.
        if (data != null) {

            titleText.setText(data.getTitle());
            descText.setText(data.getSubtitle());

            adapter.setVoteItems(data.getVotes());
        }

    }
}
