/*
 * Builds the graduation task list inside a PullUpManager as a sequence of typed items.
 * showLoadingState puts in a single loading row while the request runs. showEmptyState removes
 * that row when the list is empty or the request fails. Otherwise showGraduateList replaces it
 * with a header row and one row per task. The view types match those created in BaseRewardAdapter.
 */
package com.netease.pangu.werewolf.reward.graduate.adapter;

import android.view.ViewGroup;

import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.service.method.parse.TaskInfo;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

import java.util.List;

public class GraduateRewardAdapter extends BaseRewardAdapter {

    @Override
    public boolean isForPosition(int position) {
        // Only position 2 is reported as handled by this delegate.
        return position == 2;
    }

    @Override
    protected BaseViewHolder createSpecialHolder(ViewGroup parent) {
        // This class never adds view type 500, and this method returns no holder for it.
        return null;
    }

    public void showLoadingState(PullUpManager manager){
        // Clearing first drops any header and tasks already shown before the single loading row
        // (type 1, no data) goes in.
        manager.clear();
        manager.addItem(1,null);
        manager.notifyDataSetChanged();
    }
    public void showEmptyState(PullUpManager manager) {
        // Only loading rows are removed, so after showLoadingState the list ends up empty.
        manager.removeAllByType(1);
        manager.notifyDataSetChanged();
    }

    public void showGraduateList(PullUpManager manager, List<TaskInfo> tasks, boolean isSelf, UserProfile dataSource) {
        manager.removeAllByType(1);
        // the user info header is shown only when viewing someone else's list
        if(!isSelf){
            manager.addItem(3, dataSource);
        }else{
            manager.addItem(4, null);
        }
        // With null or empty tasks the list holds just the header or spacer, and pull-up state is
        // left untouched.
        if(tasks !=null && !tasks.isEmpty()){
            for(TaskInfo info :tasks){
                manager.addItem(2,info);
            }
            manager.getHelper().updatePullUp(true,false);
        }
        manager.notifyDataSetChanged();
    }

}
