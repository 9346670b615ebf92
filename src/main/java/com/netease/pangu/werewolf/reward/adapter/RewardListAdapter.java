/*
 * Shared base for the three reward lists. It keeps its own copy of the server items, and every
 * load or read mark runs the same steps: sort, badge update, then a rebuild of the wrapped
 * multi-type adapter. The getType number both picks the row holder and is the option that
 * RewardManager enables for the badge.
 */
package com.netease.pangu.werewolf.reward.adapter;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.reward.state.RewardManager;
import com.netease.pangu.werewolf.reward.view.AchieveRewardViewHolder;
import com.netease.pangu.werewolf.reward.view.DailyRewardViewHolder;
import com.netease.pangu.werewolf.reward.view.MentorRewardViewHolder;
import com.netease.pangu.werewolf.reward.view.RewardViewHolder;
import com.netease.pangu.werewolf.service.method.parse.BaseResult;
import com.netease.pangu.werewolf.ui.diag.holder.BaseDialogHolder;
import com.netease.pangu.ww.ui.base.BaseActivity;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class RewardListAdapter extends BaseDialogHolder<MultiTypeAdapter> {
    private static final int DIVIDER_PX = im.yixin.device.util.ScreenUtil.dpToPx(12.0F);

    protected List<BaseResult> items = new ArrayList<BaseResult>();

    public RewardListAdapter(BaseActivity activity){
        super(activity);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RewardViewHolder holder = null;
        // View types 1, 2 and 3 map to the daily, achieve and mentor holders; any other value
        // returns null.
        switch (viewType){
            case 1:
                holder = new DailyRewardViewHolder(parent);
                break;
            case 2:
                holder = new AchieveRewardViewHolder(parent);
                break;
            case 3:
                holder = new MentorRewardViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void applyOffsets(int position, Rect rect) {
        rect.set(0,0,0, DIVIDER_PX);
    }

    protected abstract int getType();

    public void setItems(List<? extends BaseResult> items){
        // Null or empty input leaves the previous items in place, but the sort, badge and refresh
        // below still run.
        if (items != null && items.size() > 0){
            this.items.clear();
            this.items.addAll(items);
        }
        sortItems();
        updateBadge();
        refreshItems();
    }

    protected abstract void sortItems();

    private void updateBadge() {
        boolean unread = false;
        for (BaseResult item: items){
            // Any item with interval 1 sets the flag. For intervals 2, 1, 2 the result is true;
            // for all 2 it is false.
            unread = (item.getInterval() == 1) || unread;
        }
        RewardManager.getInstance().setOptionEnabled(getType(), unread);
    }

    protected void refreshItems() {
        // The loop variable shadows the inherited item field, which is why this.item is used. Rows
        // are added under getType, so isForPosition claims them.
        item.reset();
        for (BaseResult item: items){
            this.item.addItem(getType(), item);
        }
        this.item.notifyDataSetChanged();
    }

    @Override
    public boolean isForPosition(int viewType) {
        return getType() == viewType;
    }

    public void markItemRead(long count) {
        for (BaseResult item: items){
            // Every item whose count matches is set to interval 2, so duplicates are all marked.
            // When nothing matches, the list still re-sorts and refreshes.
            if (item.getCount() == count){
                item.setInterval(2);
            }
        }
        sortItems();
        updateBadge();
        refreshItems();
    }
}
