/*
 * Shows which player blew themselves up. SkillDialog's frame gets one BoomCard bound to that
 * player's id, whose info line is the player's one-based seat. A tip layout is then inflated into
 * the same frame beneath the card.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.ui.dialog.holder.SkillAvatarViewHolder;

/**
 * 狼人自爆结果展示对话框
 */
public class BoomResultDialog extends SkillDialog {
    private final long playerId;
    private WerewolfGame gameManager;

    public BoomResultDialog(WerewolfGame manager, long playerId) {
        super("BoomResultDialog");
        this.gameManager = manager;
        this.playerId = playerId;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.dialog_pic_zibao);

        BoomCard card = new BoomCard(getFrame());
        getFrame().addView(card.getView());
        card.bind(gameManager, playerId);

        // attachToRoot is true and this runs after the card was added, so the tip is appended
        // below the card.
        LayoutInflater.from(getContext2()).inflate(R.layout.dialog_wolf_boom_tip, getFrame(), true);
    }

    private static class BoomCard extends SkillAvatarViewHolder {

        public BoomCard(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bind(WerewolfGame manager, long target) {
            super.bind(manager, target);
            setInfo(showSkillAvatar(manager, target));
        }

        /**
         * Turns the zero-based avatar index of the id passed to bind into a seat number; index 0
         * gives "1".
         */
        private String showSkillAvatar(WerewolfGame manager, long ts) {
            StringBuilder builder = new StringBuilder();
            builder.append(manager.indexOfAvatar(ts) + 1).append("");
            return builder.toString();
        }
    }
}
