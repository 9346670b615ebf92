/*
 * Grade reward list adapter with view type 2, which maps its rows to the achieve holder. Its items
 * keep their server order.
 */
package com.netease.pangu.werewolf.reward.adapter;

import android.graphics.Rect;

import com.netease.pangu.ww.ui.base.BaseActivity;

public class RewardGradeAdapter extends RewardListAdapter {
    private static final int DIVIDER_PX = im.yixin.device.util.ScreenUtil.dpToPx(6.0F);

    public RewardGradeAdapter(BaseActivity activity){
        super(activity);
    }

    @Override
    protected int getType() {
        return 2;
    }

    @Override
    public void applyOffsets(int position, Rect rect) {
        // Leaves a 6 dp gap below each row instead of the 12 dp the base uses.
        rect.set(0, 0, 0, DIVIDER_PX);
    }

    @Override
    protected void sortItems() {
    }
}
