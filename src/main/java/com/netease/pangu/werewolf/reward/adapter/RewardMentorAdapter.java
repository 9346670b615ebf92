/*
 * Mentor reward list adapter with view type 3, so its rows use the mentor holder; items keep their
 * server order.
 */
package com.netease.pangu.werewolf.reward.adapter;

import com.netease.pangu.ww.ui.base.BaseActivity;

public class RewardMentorAdapter extends RewardListAdapter {
    public RewardMentorAdapter(BaseActivity activity){
        super(activity);
    }

    @Override
    protected int getType() {
        return 3;
    }

    @Override
    protected void sortItems() {
    }
}
