/*
 * Dialog for leaving the sheriff race, built like the join dialog but with the button roles
 * swapped. The cancel button, labelled to withdraw, dismisses and reports SELECTION_EXIT with
 * value 0 to the optional listener. The confirm button, labelled to keep running, only dismisses.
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

public class SelectionExitDialog extends SkillDialog implements View.OnClickListener {

    private final AbstractGamePage.PlayerActionListener listener;

    public SelectionExitDialog(AbstractGamePage.PlayerActionListener listener) {
        super("SelectionExitDialog");
        this.listener = listener;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.game_pic_word_tuishui);

        SelectionExitView exitView = new SelectionExitView(getFrame());
        getFrame().addView(exitView.getView());
        exitView.reset();

        ConfirmViewHolder confirmViewHolder = new ConfirmViewHolder(getFrame(), this);
        getFrame().addView(confirmViewHolder.getView());
        confirmViewHolder.setCancelText("退水");
        confirmViewHolder.setConfirmText("继续竞选");
        // Moves the button row up by 15 dp, converted to pixels, as in the join dialog.
        confirmViewHolder.getView().setTranslationY(-ScreenUtil.dpToPx(15));
    }

    @Override
    public void onClick(View v) {
        // The exit action is tied to R.id.dialog_cancel, not dialog_confirm, to match the labels
        // set above; changing the button texts without moving this case would invert what each
        // button does.
        switch (v.getId()) {
            case R.id.dialog_confirm:
                dismissDialog();
                break;
            case R.id.dialog_cancel:
                dismissDialog();
                if (listener != null) {
                    listener.onAction(ActionType.SELECTION_EXIT, 0);
                }
                break;
        }
    }

    private static class SelectionExitView extends InfoViewHolder {
        public SelectionExitView(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_pic_badges);
            // Only the first info line is set; reset() on the base holder handles the rest.
            setInfo1("是否选择继续竞选？");
        }
    }


}
