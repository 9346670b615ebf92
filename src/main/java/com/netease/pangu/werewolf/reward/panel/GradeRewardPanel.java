/*
 * Grade reward tab. It binds the grade layout, creates a grade adapter and fetches records with
 * WolfGradeRewardList. The callback shows the list when the records are non-empty. It shows the
 * no-items message without retry when the call succeeded with no records. On any other response or
 * an error, it shows the failure message with retry.
 */
package com.netease.pangu.werewolf.reward.panel;

import android.app.Activity;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.reward.adapter.RewardGradeAdapter;
import com.netease.pangu.werewolf.reward.adapter.RewardListAdapter;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.main.api.WolfGradeRewardList;
import com.netease.pangu.werewolf.service.method.main.result.GradeRewardList;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class GradeRewardPanel extends RewardPanel {
    public GradeRewardPanel(Activity activity, View root, BaseWerewolfService service) {
        super(activity, root, service);
    }

    @Override
    int getLayoutId() {
        return R.id.dialog_reward_layout_grade;
    }

    @Override
    protected RewardListAdapter createAdapter() {
        return new RewardGradeAdapter((BaseActivity) activity);
    }

    @Override
    protected void requestData() {
        service.send(new WolfGradeRewardList(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // A successful response that is not a GradeRewardList counts as a failure, so the
                // retry button appears.
                if (response.isSuccess()
                        && (response instanceof GradeRewardList)){
                    GradeRewardList result = (GradeRewardList) response;
                    if (result.getGradeRewardList() != null
                            && result.getGradeRewardList().getRecords() != null
                            && result.getGradeRewardList().getRecords().size() > 0){
                        // The list becomes visible before the records are set. The grade adapter
                        // does not sort, so the rows keep server order.
                        showList();
                        adapter.setItems(result.getGradeRewardList().getRecords());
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
        // The id is matched against each record's count, and the grade badge is then recomputed.
        adapter.markItemRead(itemId);
    }
}
