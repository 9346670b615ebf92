/*
 * Shows the result of the wolves' kill. After SkillDialog's setup and the title image, a killed id
 * of zero adds a NoKillCard with a no-one-killed icon. Any other id adds a PlayerKillCard bound to
 * the game that shows the victim's one-based seat. In both cases the card's view joins the frame
 * before it is filled in.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;
import com.netease.pangu.werewolf.ui.dialog.holder.SkillAvatarViewHolder;

/**
 * 狼人杀人结果对话框
 */
public class WolfKillDialog extends SkillDialog {
    /**
     * Zero means nobody was killed and selects the NoKillCard.
     */
    private final long killedId;
    private WerewolfGame gameManager;

    public WolfKillDialog(WerewolfGame manager, long killedId) {
        super("WolfKillDialog");
        this.gameManager = manager;
        this.killedId = killedId;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);

        setTitleImage(R.drawable.dialog_pic_word_kill);

        if (killedId == 0) {
            showNoKillCard();
        } else {
            showKillCard();
        }
    }

    private void showKillCard() {
        PlayerKillCard killCard = new PlayerKillCard(getFrame());
        getFrame().addView(killCard.getView());
        killCard.bind(gameManager, killedId);
    }

    private void showNoKillCard() {
        NoKillCard killCard = new NoKillCard(getFrame());
        getFrame().addView(killCard.getView());
        killCard.reset();
    }

    private static class PlayerKillCard extends SkillAvatarViewHolder {

        public PlayerKillCard(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bind(WerewolfGame manager, long target) {
            super.bind(manager, target);
            // Zero-based index from the game; index 2 is shown as seat 3.
            int seat = manager.indexOfAvatar(target);
            StringBuilder builder = new StringBuilder();
            builder.append(seat + 1).append("");
            setInfo(builder.toString());
        }
    }

    private static class NoKillCard extends InfoViewHolder {

        public NoKillCard(ViewGroup viewGroup) {
            super(viewGroup);

        }

        @Override
        public void reset() {
            // Sets only the tip icon and the first info line; showNoKillCard calls this once,
            // right after the view is added.
            setTipIcon(R.drawable.game_no_one_killed);
            setInfo1("");
        }
    }
}
