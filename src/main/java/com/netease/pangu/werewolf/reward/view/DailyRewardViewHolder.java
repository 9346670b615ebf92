/*
 * Binds one ActivityInfo into a daily reward row showing its name, its bonus coins and a button
 * whose look follows the interval status. Clicking the button posts DailyRewardClickEvent with the
 * bound record.
 */
package com.netease.pangu.werewolf.reward.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.reward.event.DailyRewardClickEvent;
import com.netease.pangu.werewolf.service.method.parse.ActivityInfo;
import com.netease.pangu.werewolf.widget.GameButton;
import com.netease.pangu.werewolf.widget.GameTextView;

import org.greenrobot.eventbus.EventBus;

public class DailyRewardViewHolder extends RewardViewHolder<ActivityInfo> {

    /**
     * Reads data when clicked, so after recycling it posts the most recently bound record.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new DailyRewardClickEvent(data));
        }
    };

    private TextView nameView;
    private GameButton button;
    private GameTextView goldView;

    public DailyRewardViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_reward_daily_vh);

        nameView = (TextView) itemView.findViewById(R.id.vh_reward_name);
        button = (GameButton) itemView.findViewById(R.id.vh_reward_btn);
        goldView = (GameTextView) itemView.findViewById(R.id.vh_reward_gold);
    }

    @Override
    protected void onDataBound() {
        nameView.setText(data.getName());
        // An interval of 0 shows the name in the disabled state; any other value enables it.
        nameView.setEnabled(data.getInterval() != 0);
        goldView.setText(String.valueOf(data.getBonusCoin()));

        button.setOnClickListener(clickListener);
        // The status codes handled here, and the ones left untouched, are set by
        // RewardViewHolder.applyButtonState.
        applyButtonState(data.getInterval(), button);
    }

}
