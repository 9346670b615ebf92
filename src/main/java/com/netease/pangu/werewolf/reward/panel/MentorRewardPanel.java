/*
 * Mentor reward tab. It binds the mentor layout, creates a mentor adapter and fetches rewards with
 * StRewardListRequest. The records come from getReward's list. The list is shown when that list is
 * non-empty. The no-items message without retry is shown when the call succeeded but the records
 * were missing or empty. The failure message with retry is shown on any other response or an
 * error.
 */
package com.netease.pangu.werewolf.reward.panel;

import android.app.Activity;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.reward.adapter.RewardListAdapter;
import com.netease.pangu.werewolf.reward.adapter.RewardMentorAdapter;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.parse.RewardRecords;
import com.netease.pangu.werewolf.service.method.mentor.request.StRewardListRequest;
import com.netease.pangu.werewolf.service.method.stlifecycle.StRewardList;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class MentorRewardPanel extends RewardPanel {
    public MentorRewardPanel(Activity activity, View root, BaseWerewolfService service) {
        super(activity, root, service);
    }

    @Override
    int getLayoutId() {
        return R.id.dialog_reward_layout_mentor;
    }

    @Override
    protected RewardListAdapter createAdapter() {
        return new RewardMentorAdapter((BaseActivity) activity);
    }

    @Override
    protected void requestData() {
        service.send(new StRewardListRequest(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // A successful response that is not an StRewardList counts as a failure, so the
                // retry button appears.
                if (response.isSuccess()
                        && (response instanceof StRewardList)){
                    StRewardList result = (StRewardList) response;
                    RewardRecords recordList = result.getReward();
                    // A null getReward result is handled as empty, not as a failure.
                    if (recordList != null
                            && recordList.getList() != null
                            && recordList.getList().size() > 0){
                        showList();
                        adapter.setItems(recordList.getList());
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
        // The reward id is matched against each record's count, and the mentor badge is then
        // recomputed.
        adapter.markItemRead(itemId);
    }
}
