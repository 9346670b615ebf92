/*
 * Shows the result of checking one player. The Judgement given to the constructor is handed to a
 * CheckCard. Once bound to the game and the checked player's id, the card writes that player's
 * one-based seat and then text chosen by whether the judgement is GOOD or BAD.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.ui.dialog.holder.SkillAvatarViewHolder;

/**
 * 验人结果展示对话框
 */
public class CheckResultDialog extends SkillDialog {

    private final long checkedId;
    /**
     * A null value would make the switch in CheckCard throw NullPointerException when the card is
     * bound.
     */
    private final Judgement checkResult;
    private WerewolfGame gameManager;

    public CheckResultDialog(WerewolfGame manager, long checked, Judgement check) {
        super("CheckResultDialog");
        this.gameManager = manager;
        this.checkedId = checked;
        this.checkResult = check;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);

        setTitleImage(R.drawable.dialog_pic_word_check_people);

        // The judgement goes in through the constructor because bind only receives the game and
        // the target id.
        CheckCard checkCard = new CheckCard(getFrame(), checkResult);

        getFrame().addView(checkCard.getView());

        checkCard.bind(gameManager, checkedId);
    }

    private static class CheckCard extends SkillAvatarViewHolder {

        private final Judgement result;

        public CheckCard(ViewGroup viewGroup, Judgement result) {
            super(viewGroup);
            this.result = result;
        }

        @Override
        public void bind(WerewolfGame manager, long target) {
            super.bind(manager, target);
            setInfo(showSkillAvatar(manager, target));
        }

        /**
         * Builds the seat number from the zero-based index plus one, for example index 5 gives 6.
         * It then appends text for GOOD or BAD; any other judgement adds nothing after the seat.
         */
        private String showSkillAvatar(WerewolfGame manager, long ts) {
            StringBuilder builder = new StringBuilder();
            builder.append(manager.indexOfAvatar(ts) + 1).append("");
            switch (result) {
                case GOOD: {
                    builder.append("");
                    break;
                }
                case BAD: {
                    builder.append("");
                    break;
                }
            }
            return builder.toString();
        }
    }
}
