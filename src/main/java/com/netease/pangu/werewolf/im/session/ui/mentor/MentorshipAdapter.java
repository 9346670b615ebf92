/*
 * Turns pages of UserInfo into typed rows held through the inherited item field and picks the view
 * holder for each row type. setData rebuilds every row: a title prefix followed by one cell per
 * user, or a single empty-state row. appendData adds cells for a later page, and when that page
 * comes back empty it ends the list with one "no more" row. Each cell carries the user together
 * with the presenter as a Pair.
 */
package com.netease.pangu.werewolf.im.session.ui.mentor;

import android.graphics.Rect;
import android.util.Pair;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.common.viewholder.MentorshipEmptyViewHolder;
import com.netease.pangu.werewolf.im.common.viewholder.MentorshipPrefixViewHolder;
import com.netease.pangu.werewolf.im.common.viewholder.MentorshipViewHolder;
import com.netease.pangu.werewolf.im.session.ui.SessionPage;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;

import java.util.List;

public class MentorshipAdapter extends ItemDelegate<MultiTypeAdapter> {
    /**
     * Supplies the texts for the prefix and empty rows and is packed into every cell payload, so
     * the cell holder can reach it.
     */
    private SessionPage<UserInfo> presenter;

    MentorshipAdapter(SessionPage<UserInfo> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void applyOffsets(int position, Rect outRect) {

    }

    @Override
    public boolean isForPosition(int position) {
        return false;
    }

    /**
     * Clears all rows first, so each call replaces the list. Null or empty data gives exactly one
     * TYPE_EMPTY row whose payload is getIcon() when contentEmpty is true and getSubtitle()
     * otherwise. Three users give four rows: the prefix and three cells.
     */
    public void setData(List<UserInfo> data, boolean contentEmpty) {
        item.reset();
        if (data == null || data.size() == 0) {
            item.addItem(TYPE_EMPTY, contentEmpty ? presenter.getIcon() : presenter.getSubtitle());
        } else {
            item.addItem(TYPE_PREFIX, presenter.getTitle());
            for (int i = 0; i < data.size(); ++i) {
                UserInfo info = data.get(i);
                item.addItem(TYPE_CELL, new Pair<UserInfo, SessionPage<UserInfo>>(info, presenter));
            }
        }

        item.notifyDataSetChanged();
    }

    /**
     * Removing before inserting keeps at most one no-more row after repeated empty pages.
     * Inserting at item.size() places it after the current last row.
     */
    public void appendData(List<UserInfo> data) {
        if (data == null || data.size() == 0) {
            item.removeAllByType(TYPE_EMPTY_NO_MORE);
            item.insertItem(TYPE_EMPTY_NO_MORE, null, item.size());
        }
        // A null page counts as zero, so the loop is skipped and only the no-more row above
        // changes.
        final int count = data == null ? 0 : data.size();
        for (int i = 0; i < count; ++i) {
            UserInfo info = data.get(i);
            item.addItem(TYPE_CELL, new Pair<UserInfo, SessionPage<UserInfo>>(info, presenter));
        }

        item.notifyDataSetChanged();
    }

    /**
     * Row-type codes shared by the addItem calls and createViewHolder. Any code other than cell,
     * prefix or empty falls through to the placeholder holder.
     */
    private static final int TYPE_CELL = 2;
    private static final int TYPE_PREFIX = 0;
    private static final int TYPE_EMPTY = 4;
    private static final int TYPE_EMPTY_NO_MORE = 3;
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CELL) {
            return new MentorshipViewHolder(parent, R.layout.list_item_mentorship);
        } else if (viewType == TYPE_PREFIX) {
            return new MentorshipPrefixViewHolder(parent, R.layout.list_item_mentorship_prefix);
        } else if (viewType == TYPE_EMPTY) {
            return new MentorshipEmptyViewHolder(parent, R.layout.list_item_mentorship_empty);
        } else {
            return new PlaceholderHolder(parent, R.layout.list_item_mentorship_no_more);
        }
    }
}
