/*
 * Congratulates the user on reaching a level and asks whether they will take an apprentice. Each
 * button records an analytics event naming the level; confirm also opens the mentor entrance URL.
 */
package com.netease.pangu.werewolf.mentorguide;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.webview.router.LocalActionHandler;
import com.netease.pangu.werewolf.webview.router.UrlRouter;

public class LevelUpDialog extends WWDialog {
    /**
     * Used both to pick the prompt text and to suffix the event names.
     */
    private int level;

    public LevelUpDialog(int level) {
        super("MentorGuideLevelUpDialog");
        this.level = level;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mentor_guide_level_up;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.dialog_content))
                .setText(getLevelMessage(level));

        dialog.findViewById(R.id.btn_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event name is built by concatenation, so level 3 records NoForLevel3.
                Analytics.getInstance().trackEvent("MasterGuide", "NoForLevel" + level);

                dismissDialog();
            }
        });

        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().trackEvent("MasterGuide", "YesForLevel" + level);

                // Dismisses, then opens the URL with the clicked button's context.
                dismissDialog();

                UrlRouter.getInstance().openUrl(view.getContext(), LocalActionHandler.mentorEntranceUrl());
            }
        });
    }

    /**
     * Levels 2, 3 and 4 get their own text; any other value, such as 1 or 7, falls to the
     * five-tier message.
     */
    private String getLevelMessage(int level) {
        String message;
        switch (level) {
            case 2:
                message = "恭喜您达成二阶！是否愿意收徒指导TA，一起赢奖励？";
                break;
            case 3:
                message = "厉害了我的三阶狼！是否愿意收徒指导TA，一起赢奖励？";
                break;
            case 4:
                message = "太棒了！你已达到四阶狼王水平，是否愿意收徒指导TA，一起赢奖励？";
                break;
            default:
                message = "大发！你已达到五阶狼王水平！无敌的你是否愿意收徒指导TA，一起赢奖励？";
                break;
        }
        return message;
    }

    @Override
    public void onSessionCode(int code) {

    }
}
