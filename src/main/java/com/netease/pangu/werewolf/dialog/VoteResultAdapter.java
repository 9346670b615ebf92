/*
 * Supplies vote-detail rows to the multi-type recycler adapter used by MultiVoteResultDialog: it
 * builds VoteDetailViewHolder rows, puts a 12dp gap under each and receives the result list
 * through setResults.
 */
package com.netease.pangu.werewolf.dialog;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.ui.dialog.holder.VoteDetailViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

import im.yixin.device.util.ScreenUtil;

import java.util.List;

class VoteResultAdapter extends ItemDelegate<MultiTypeAdapter> {

    /**
     * Computed once, when the class loads, then used as the bottom gap under every row.
     */
    private static final int spacing = ScreenUtil.dpToPx(12);

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup viewGroup, int i) {
        return new VoteDetailViewHolder(viewGroup);
    }

    @Override
    public void applyOffsets(int index, Rect outRect) {
        outRect.set(0, 0, 0, spacing);
    }

    @Override
    public boolean isForPosition(int position) {
        return false;
    }

    public void setResults(List<MultiVoteResultDialog.VoteResult> voteResults) {
        // All results are inserted at position 0 of the wrapping adapter held in item, followed by
        // a full data-set refresh instead of range notifications.
        item.insertItems(0, voteResults, 0);
        item.notifyDataSetChanged();
    }
}
