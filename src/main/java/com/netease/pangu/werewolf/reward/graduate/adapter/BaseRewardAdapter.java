/*
 * Maps the reward list's integer view types to view holders for lists driven by a PullUpManager.
 * Types 1 to 4 and 501 are built here, and type 500 is left to subclasses through
 * createSpecialHolder.
 */
package com.netease.pangu.werewolf.reward.graduate.adapter;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list2.LoadingViewHolder;
import com.netease.pangu.werewolf.reward.graduate.holder.GraduateItemViewHolder;
import com.netease.pangu.werewolf.reward.graduate.holder.UserInfoViewHolder;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler2.PlaceholderHolder;

public abstract class BaseRewardAdapter extends ItemDelegate<PullUpManager> {

    @Override
    public void applyOffsets(int position, Rect outRect) {

    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the loading row, 2 a task row, 3 the user header, 4 a 10dp spacer and 501 a
        // no-more footer, while 500 is delegated. Any other type returns null, so callers must add
        // items only with these types.
        switch (viewType) {
            case 1:
                return new LoadingViewHolder(parent);
            case 2:
                return new GraduateItemViewHolder(parent);
            case 3:
                return new UserInfoViewHolder(parent);
            case 4:
                return new PlaceholderHolder(parent, R.layout.vh_space_10dp);
            case 501:
                return new PlaceholderHolder(parent, R.layout.dialog_myself_no_more_vh);
            case 500:
                return createSpecialHolder(parent);

        }
        return null;
    }

    /**
     * Subclasses supply the holder for view type 500; GraduateRewardAdapter returns null here.
     */
    protected abstract BaseViewHolder createSpecialHolder(ViewGroup parent);

}
