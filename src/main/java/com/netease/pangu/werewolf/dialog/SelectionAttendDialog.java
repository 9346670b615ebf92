/*
 * Sheriff-election join dialog built on SkillDialog: it shows the badge tip saying the sheriff's
 * vote counts as 1.5, and a confirm row labelled to run or to give up. The dialog itself is the
 * click listener of that row. Confirm dismisses and reports SELECTION_ATTEND with value 0 to the
 * optional listener; cancel only dismisses.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.ui.dialog.holder.ConfirmViewHolder;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;
import com.netease.pangu.werewolf.page.AbstractGamePage;
import im.yixin.device.util.ScreenUtil;

public class SelectionAttendDialog extends SkillDialog implements View.OnClickListener {

    private final AbstractGamePage.PlayerActionListener listener;

    public SelectionAttendDialog(AbstractGamePage.PlayerActionListener listener) {
        super("SelectionAttendDialog");
        this.listener = listener;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.game_pic_word_jingxuan);

        SelectionAttendView attendView = new SelectionAttendView(getFrame());
        getFrame().addView(attendView.getView());
        attendView.reset();

        ConfirmViewHolder confirmViewHolder = new ConfirmViewHolder(getFrame(), this);
        getFrame().addView(confirmViewHolder.getView());
        confirmViewHolder.setCancelText("放弃");
        confirmViewHolder.setConfirmText("竞选");
        // Moves the button row up by 15 dp, converted to pixels, toward the info view above it.
        confirmViewHolder.getView().setTranslationY(-ScreenUtil.dpToPx(15));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm:
                // Dismissal comes before the action callback, so the listener runs with the dialog
                // already closing.
                dismissDialog();
                if (listener != null) {
                    listener.onAction(ActionType.SELECTION_ATTEND, 0);
                }
                break;
            case R.id.dialog_cancel:
                dismissDialog();
                break;
        }
    }

    /**
     * Static info view whose reset() fills the badge icon and the two lines of the vote-weight
     * text.
     */
    private static class SelectionAttendView extends InfoViewHolder {
        public SelectionAttendView(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_pic_badges);
            setInfo1("警长在投票环节将");
            setInfo2("拥有1.5票");
        }
    }


}
