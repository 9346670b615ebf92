/*
 * Skill-style dialog for a vote round with no outcome. It sets the vote title image and adds one
 * info row saying that no one can vote and no one died this round.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;

public class VoteNoDeadDialog extends SkillDialog {
    public VoteNoDeadDialog() {
        super("VoteNoDeadDialog");
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.dialog_pic_word_vote);
        NoDeadVoteItem deadVoteItem = new NoDeadVoteItem(getFrame());
        getFrame().addView(deadVoteItem.getView());
        deadVoteItem.reset();
    }

    private static class NoDeadVoteItem extends InfoViewHolder {
        public NoDeadVoteItem(ViewGroup parent) {
            super(parent);
        }

        /**
         * The base reset runs first, then the vote icon and both message lines are applied on top
         * of it.
         */
        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_pic_vote);
            setInfo1("无人可以投票");
            setInfo2("本轮无人死亡");
        }

    }
}
