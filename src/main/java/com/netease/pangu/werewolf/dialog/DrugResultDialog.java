/*
 * Reports the result of a witch potion. RESCUE gets the rescue title and antidote icon, and any
 * other value gets the poison title and poison icon. A SkillAvatarViewHolder is bound to the game
 * and the target player, and its text names the player's seat.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.WitchPotion;
import com.netease.pangu.werewolf.ui.dialog.holder.SkillAvatarViewHolder;

public class DrugResultDialog extends SkillDialog {

    private final WerewolfGame game;
    private final long playerId;
    private final WitchPotion result;
    public DrugResultDialog(WerewolfGame game, long playerId, WitchPotion result) {
        super("DrugResultDialog");
        this.game = game;
        this.playerId = playerId;
        this.result = result;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Any result other than RESCUE, including null, gets the poison title.
        setTitleImage(result == WitchPotion.RESCUE ? R.drawable.game_pic_word_jiuren : R.drawable.game_pic_word_duren);
        DrugResultPanel resultPanel = new DrugResultPanel(getFrame(), result);
        getFrame().addView(resultPanel.getView());
        // Binding happens after the panel is added to the frame. The playerId is passed on as the
        // holder's data.
        resultPanel.bind(game, playerId);
    }

    protected static class DrugResultPanel extends SkillAvatarViewHolder {

        private WitchPotion result;

        public DrugResultPanel(ViewGroup root, WitchPotion result) {
            super(root);
            this.result = result;
        }

        @Override
        public void bind(WerewolfGame game, long mData) {
            super.bind(game, mData);
            // indexOfAvatar is treated as zero-based. For example, index 2 gives seat 3, and the
            // text reads "你救了3号玩家" for a rescue.
            int seatNo = game.indexOfAvatar(mData) + 1;
            setInfo(String.format("你%s了%d号玩家", result == WitchPotion.RESCUE ? "救" : "毒", seatNo));
            setTipIcon(result == WitchPotion.RESCUE ? R.drawable.game_pic_antidote_popup : R.drawable.game_pic_poison_popup);
        }
    }

}
