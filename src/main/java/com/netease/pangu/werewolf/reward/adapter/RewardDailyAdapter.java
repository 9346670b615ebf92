/*
 * Daily reward list adapter. It reports view type 1, so its rows use the daily holder, and it
 * reorders its items with RewardItemComparator before every refresh.
 */
package com.netease.pangu.werewolf.reward.adapter;

import com.netease.pangu.werewolf.reward.dialog.RewardItemComparator;
import com.netease.pangu.ww.ui.base.BaseActivity;

import java.util.Collections;

public class RewardDailyAdapter extends RewardListAdapter {
    public RewardDailyAdapter(BaseActivity activity){
        super(activity);
    }

    @Override
    protected int getType() {
        return 1;
    }

    @Override
    protected void sortItems() {
        Collections.sort(items, new RewardItemComparator());
    }
}
