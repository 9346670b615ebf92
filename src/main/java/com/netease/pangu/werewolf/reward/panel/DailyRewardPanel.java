/*
 * Daily reward tab. It binds the daily layout, creates a daily adapter and fetches the activity
 * list with WolfActivityList. The callback picks one of three states: the list when the result
 * holds items; the no-items message without retry when the call succeeded but returned nothing;
 * and the failure message with a retry button for any other response or an error.
 */
package com.netease.pangu.werewolf.reward.panel;

import android.app.Activity;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.reward.adapter.RewardDailyAdapter;
import com.netease.pangu.werewolf.reward.adapter.RewardListAdapter;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.main.api.WolfActivityList;
import com.netease.pangu.werewolf.service.method.main.result.WolfActivityListResult;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class DailyRewardPanel extends RewardPanel {
    public DailyRewardPanel(Activity activity, View root, BaseWerewolfService service) {
        super(activity, root, service);
    }

    @Override
    int getLayoutId() {
        return R.id.dialog_reward_layout_daily;
    }

    @Override
    protected RewardListAdapter createAdapter() {
        return new RewardDailyAdapter((BaseActivity) activity);
    }

    @Override
    protected void requestData() {
        service.send(new WolfActivityList(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // A successful response that is not a WolfActivityListResult counts as a failure,
                // so the retry button appears.
                if (response.isSuccess()
                        && (response instanceof WolfActivityListResult)){
                    WolfActivityListResult result = (WolfActivityListResult) response;
                    if (result.getActivityList() != null
                            && result.getActivityList().getList() != null
                            && result.getActivityList().getList().size() > 0){
                        // The list becomes visible before the items are set. setItems relies on
                        // the adapter that loadData must already have assigned.
                        showList();
                        adapter.setItems(result.getActivityList().getList());
                    } else {
                        showEmpty(true);
                    }
                } else {
                    showEmpty(false);
                }
            }

            @Override
            public void onError(CallError error) {
                showEmpty(false);
            }
        }));
    }

    @Override
    public void onItemRead(long itemId) {
        // The id is matched against each item's count, after which the adapter re-sorts and
        // recomputes the badge.
        adapter.markItemRead(itemId);
    }
}
