/*
 * Shows the result of a badge election in the frame that SkillDialog provides. After the parent
 * setup and the title image, a badge id of zero adds a NoBadgeCard that resets to its tear icon.
 * Any other id adds a BadgeCard bound to the game, which shows the winner's one-based seat.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;
import com.netease.pangu.werewolf.ui.dialog.holder.SkillAvatarViewHolder;

/**
 * 警徽结果展示对话框
 */
public class BadgeResultDialog extends SkillDialog {

    /**
     * Player id of the elected player; zero selects the no-winner card.
     */
    private long badgeId;
    private WerewolfGame gameManager;

    public BadgeResultDialog(WerewolfGame manager, long target) {
        super("BadgeResultDialog");
        this.gameManager = manager;
        this.badgeId = target;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.game_pic_word_jinghui);

        // Zero is the only value treated as no winner; a nonzero id is passed straight to the card
        // without checking it against the game.
        if (badgeId == 0) {
            NoBadgeCard card = new NoBadgeCard(getFrame());
            // The card view is attached to the frame before it is reset or bound, in both
            // branches.
            getFrame().addView(card.getView());
            card.reset();
        } else {
            BadgeCard card = new BadgeCard(getFrame());
            getFrame().addView(card.getView());
            card.bind(gameManager, badgeId);
        }

    }

    protected static class NoBadgeCard extends InfoViewHolder {

        public NoBadgeCard(ViewGroup viewGroup) {
            super(viewGroup);
        }

        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_pic_badges_tear);
            setInfo1("");
        }
    }

    protected static class BadgeCard extends SkillAvatarViewHolder {
        public BadgeCard(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bind(WerewolfGame manager, long target) {
            super.bind(manager, target);
            int index = manager.indexOfAvatar(target);
            // Java adds left to right, so index + 1 is computed as an integer before any
            // concatenation; a zero-based index of 4 gives the text starting "5号".
            setInfo(index + 1 + "号" + "玩家当选警长");

            setTipIcon(R.drawable.game_pic_badges_popup);
        }
    }
}
