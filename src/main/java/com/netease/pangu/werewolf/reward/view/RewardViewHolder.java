/*
 * Shared base for reward rows: it passes the parent and layout to BaseViewHolder and maps a status
 * code to the claim button's text and background.
 */
package com.netease.pangu.werewolf.reward.view;

import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.GameButton;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

public abstract class RewardViewHolder<T> extends BaseViewHolder<T> {

    public RewardViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    /**
     * Handles 0 (disabled label, no text), 1 (yellow button with text and the font attribute
     * reapplied), 2 (expired label, no text) and 1000 (blue style and background). Any other
     * status leaves the button as it was, so a recycled row can carry over its look from its last
     * bind.
     */
    protected void applyButtonState(int status, GameButton button) {
        switch (status) {
            case 0:
                button.setText("");
                button.setBackground(context.getResources().getDrawable(R.drawable.reward_label_disabled));
                break;
            case 1:
                button.setText("领取");
                button.applyFontFamilyAttr();
                button.setBackground(context.getResources().getDrawable(R.drawable.reward_btn_yellow));
                break;
            case 2:
                button.setText("");
                button.setBackground(context.getResources().getDrawable(R.drawable.reward_label_expired));
                break;
            case 1000:
                button.setText("去完成");
                button.setBlueStyle();
                button.setBackground(context.getResources().getDrawable(R.drawable.reward_btn_blue));
                break;
        }
    }
}
