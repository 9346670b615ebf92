/*
 * Guard-result dialog built on SkillDialog: after the base layout is created, it sets the guard
 * title image and adds one of two views to the frame. A targetId of 0 means nobody was guarded and
 * shows the no-guard view. Any other id binds the guarded player's avatar and a seat message.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.ui.dialog.holder.InfoViewHolder;
import com.netease.pangu.werewolf.ui.dialog.holder.SkillAvatarViewHolder;

public class ProtectResultDialog extends SkillDialog {


    private long targetId;

    private WerewolfGame gameService;



    public ProtectResultDialog(WerewolfGame gameService, long targetId) {
        super("ProtectResultDialog");
        this.gameService = gameService;
        this.targetId = targetId;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setTitleImage(R.drawable.game_pic_word_shouwei);
         // 0 is treated as "no target"; the views are added first and then filled, reset() for the
         // empty case and bind() for a target.
         if (targetId == 0) {
            NoGuardView noGuardView = new NoGuardView(getFrame());
            getFrame().addView(noGuardView.getView());
            noGuardView.reset();
        } else {
            GuardResultView resultView = new GuardResultView(getFrame());
            getFrame().addView(resultView.getView());
            resultView.bind(gameService, targetId);
        }
    }


    protected  static class GuardResultView extends SkillAvatarViewHolder {

        public GuardResultView(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bind(WerewolfGame gameService, long avatarAccountId) {
            super.bind(gameService, avatarAccountId);
            // Seat numbers are one-based: if indexOfAvatar returns 2, the text reads "你守卫了3号玩家".
            setInfo("你守卫了" + (1 + gameService.indexOfAvatar(avatarAccountId)) + "号玩家");
            setTipIcon(R.drawable.game_pic_guards_popup);
        }

    }

    protected static class NoGuardView extends InfoViewHolder {

        public NoGuardView(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void reset() {
            super.reset();
            setTipIcon(R.drawable.game_no_one_guard);
            setInfo1("无人被守卫");
        }
    }

}
