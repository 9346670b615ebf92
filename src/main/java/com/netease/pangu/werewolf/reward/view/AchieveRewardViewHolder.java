/*
 * Binds one GradeRecord into an achievement reward row. The row shows a tier picture chosen by
 * count and lock state, a title, the shared claim button, and a coin amount that may include a
 * mentor bonus. Clicking the button posts AchieveRewardClickEvent on the EventBus for whichever
 * subscriber handles the claim.
 */
package com.netease.pangu.werewolf.reward.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.reward.event.AchieveRewardClickEvent;
import com.netease.pangu.werewolf.review.GameLogBuilder;
import com.netease.pangu.werewolf.service.game.LoopResult;
import com.netease.pangu.werewolf.service.method.parse.GradeRecord;
import com.netease.pangu.werewolf.widget.GameButton;

import org.greenrobot.eventbus.EventBus;

public class AchieveRewardViewHolder extends RewardViewHolder<GradeRecord> {

    /**
     * Reads data at click time, so a recycled holder posts the record it was most recently bound
     * to.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new AchieveRewardClickEvent(data));
        }
    };

    private ImageView iconView;
    private GameButton button;
    private TextView goldView;
    private TextView titleView;
    private View mentorExtraView;
    private View mentorExtraNopView;

    public AchieveRewardViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_reward_achieve_vh);

        iconView = (ImageView) itemView.findViewById(R.id.vh_reward_name);
        button = (GameButton) itemView.findViewById(R.id.vh_reward_btn);
        goldView = (TextView) itemView.findViewById(R.id.vh_reward_gold);
        titleView = (TextView) itemView.findViewById(R.id.vh_reward_title);

        mentorExtraView = itemView.findViewById(R.id.vh_reward_mentor_extra);
        mentorExtraNopView = itemView.findViewById(R.id.vh_reward_mentor_extra_nop);
    }

    @Override
    protected void onDataBound() {
        iconView.setBackgroundResource(getBackgroundRes());

        // Converts the count to a Chinese numeral and appends a fixed suffix.
        titleView.setText(GameLogBuilder.toChineseNumber(data.getCount()) + "阶奖励");

        applyButtonState(data.getInterval(), button);

        button.setOnClickListener(clickListener);

        // 0: no extra coin, 1: extra coin shown, 2: extra not available
        int mentorExtra;
        // For interval 0 or 1 the bonus depends on stStatus: FINISH_BREAK hides it, NORMAL or
        // FINISH shows it, and any other status shows the unavailable marker. Interval 2 follows
        // hasExtra, and every other interval hides it.
        if (data.getInterval() == 0 || data.getInterval() == 1) {
            if (data.getStStatus() == LoopResult.FINISH_BREAK) {
                mentorExtra = 0;
            } else if (data.getStStatus() == LoopResult.NORMAL || data.getStStatus() == LoopResult.FINISH) {
                mentorExtra = 1;
            } else {
                mentorExtra = 2;
            }
        } else if (data.getInterval() == 2) {
            mentorExtra = data.hasExtra() ? 1 : 0;
        } else {
            mentorExtra = 0;
        }

        String coinText = String.valueOf(data.getCoin());
        // Example: coin 50, extraCoin 10 and mentorExtra 1 give the text 50+10; any other
        // mentorExtra shows just 50.
        if (mentorExtra == 1) {
            coinText += "+" + String.valueOf(data.getExtraCoin());
        }
        goldView.setText(coinText);
        // Both views are set on every bind, so a recycled row never keeps the previous record's
        // markers; at most one of them is visible.
        mentorExtraView.setVisibility(mentorExtra == 1 ? View.VISIBLE : View.GONE);
        mentorExtraNopView.setVisibility(mentorExtra == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the picture for counts 1 to 5, using the disabled variant when interval is 0, and
     * falls back to the disabled first picture for any other count. Example: count 3 with interval
     * 1 gives reward_pic_three_normal.
     */
    public int getBackgroundRes() {
        boolean locked = (data.getInterval() == 0);

        switch (data.getCount()) {
            case 1:
                return locked ? R.drawable.reward_pic_one_disabled : R.drawable.reward_pic_one_normal;
            case 2:
                return locked ? R.drawable.reward_pic_two_disabled : R.drawable.reward_pic_two_normal;
            case 3:
                return locked ? R.drawable.reward_pic_three_disabled : R.drawable.reward_pic_three_normal;
            case 4:
                return locked ? R.drawable.reward_pic_four_disabled : R.drawable.reward_pic_four_normal;
            case 5:
                return locked ? R.drawable.reward_pic_five_disabled : R.drawable.reward_pic_five_normal;
        }
        return R.drawable.reward_pic_one_disabled;
    }

}
