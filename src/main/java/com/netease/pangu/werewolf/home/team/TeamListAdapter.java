/*
 * Feeds team rows to the team list. updateTeams rebuilds the items from scratch: one type-1 entry
 * per team, or a single type-500 entry when there are none. createViewHolder and isForPosition
 * handle only type 1, using TeamInfoViewHolder.
 */
package com.netease.pangu.werewolf.home.team;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.service.bean.TeamInfo;
import com.netease.pangu.werewolf.ui.diag.holder.BaseDialogHolder;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.ww.ui.base.BaseActivity;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

import java.util.List;

/**
 * Team list UI adapter.<br>
 */
public class TeamListAdapter
        extends BaseDialogHolder<PullUpManager> {

    public TeamListAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            // Only type 1 gets a holder from this method; any other type, 500 included, returns
            // null here.
            case 1:
                holder = new TeamInfoViewHolder(parent);
                break;

            default:
                break;
        }

        return holder;
    }

    @Override
    public boolean isForPosition(int viewType) {
        return 1 == viewType;
    }

    @Override
    public void applyOffsets(int position, Rect outRect) {
    }

    /**
     * Update the team list.<br>
     *
     * @param teams team data set.
     */
    public void updateTeams(List<TeamInfo> teams) {
        // Clearing first means each call replaces the previous rows instead of appending to them.
        // The single notifyDataSetChanged at the end redraws everything at once.
        item.clear();

        if (null == teams || teams.isEmpty()) {
            // item type 500 shows the empty state
            item.addItem(500, null);
        } else {
            for (TeamInfo team : teams) {
                item.addItem(1, team);
            }
        }

        item.notifyDataSetChanged();
    }

}
