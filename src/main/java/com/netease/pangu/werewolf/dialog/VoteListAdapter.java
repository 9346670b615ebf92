/*
 * Item delegate for a multi-type adapter that holds vote rows, each pairing a vote item with a
 * list of related vote items. A VoteItemViewHolder is created for every row, and no item offsets
 * are applied.
 */
package com.netease.pangu.werewolf.dialog;

import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.ui.dialog.holder.VoteItemViewHolder;
import com.netease.pangu.werewolf.widget.vote.VoteItemView;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

import java.util.List;

public class VoteListAdapter extends ItemDelegate<MultiTypeAdapter> {
    // Items are only filled in once, while the list is still empty.
    public void setVoteItems(List<Pair<VoteItemView.VoteItem, List<VoteItemView.VoteItem>>> items) {
        // Later calls are ignored while the adapter holds any items, so new data only takes effect
        // once the list has been emptied.
        if (item.size() == 0) {
            item.insertItems(0, items, 0);
            item.notifyDataSetChanged();
        }
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new VoteItemViewHolder(parent);
    }

    @Override
    public boolean isForPosition(int position) {
        return false;
    }

    @Override
    public void applyOffsets(int position, Rect outRect) {
    }
}
